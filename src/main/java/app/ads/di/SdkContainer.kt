/*
 * Holds the Application given to setApplication and builds the SDK's shared objects from it, each
 * on its first read. Every lazy object that needs the application goes through application(), so
 * reading one before setApplication throws IllegalArgumentException with the not-initialized
 * message. adManager and adRepository share one PrefsStore, one adapterFactory and one
 * showListenerDispatcher.
 */
package app.ads.di

import android.app.Application
import app.ads.adapter.AdapterFactory
import app.ads.runtime.AdManager
import app.ads.runtime.AdRepository
import app.ads.runtime.PrefsStore
import app.ads.runtime.ShowListenerDispatcher
import app.ads.runtime.UserRepository
import app.util.AppStorage
import app.util.DeviceInfo
import okhttp3.OkHttpClient
import sdk.concurrent.Executor
import sdk.network.MediaDownloader

/**
 * The SDK's one container: the application it runs in and the singletons built from it on first
 * use.
 */
internal object SdkContainer {
    var application: Application? = null
        private set

    /**
     * It can be called again, but objects already built keep the application they were built with.
     */
    fun setApplication(application: Application) {
        this.application = application
    }

    fun application(): Application = requireNotNull(application) { "PrivonorProgrammatic is not initialized" }

    val executor: Executor
        get() = Executor.instance

    /**
     * AppStorage, UserRepository and AdManager all receive this one instance, so they all read and
     * write the same preferences.
     */
    private val prefsStore by lazy { PrefsStore(application()) }

    val adapterFactory by lazy { AdapterFactory() }

    val showListenerDispatcher by lazy { ShowListenerDispatcher() }

    val adManager by lazy {
        AdManager(
            application(),
            AppStorage(application(), prefsStore),
            DeviceInfo(application()),
            UserRepository(prefsStore),
            prefsStore,
            adapterFactory,
        )
    }

    val mediaDownloader by lazy { MediaDownloader(application(), OkHttpClient()) }

    val adRepository by lazy {
        // A fresh ServiceFactory is made here, but its gRPC client lives in the companion object,
        // so it is still the one client every factory uses.
        AdRepository(
            application(),
            executor,
            ServiceFactory().sspServiceClient,
            adManager,
            showListenerDispatcher,
            adapterFactory,
        )
    }
}
