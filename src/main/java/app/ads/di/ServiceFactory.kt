/*
 * Makes the SDK's back-end service clients on top of one GrpcClient held in the companion object,
 * so every ServiceFactory shares one OkHttp client and its header interceptor. That client is
 * built on first use from the manifest URL, which needs SdkContainer's application to be set
 * already. The SSP client and the click service are made once per factory, while eventTracker and
 * billingNotifier return a new object on every call.
 */
package app.ads.di

import android.content.pm.PackageManager
import app.ads.runtime.BillingNotifier
import app.ads.runtime.ClickService
import app.ads.runtime.EventTracker
import com.squareup.wire.GrpcClient
import io.privonor.programmatic.api.billing_tracker.service.v1.GrpcBillingTrackerServiceClient
import io.privonor.programmatic.api.event_tracker.service.v1.GrpcEventTrackerServiceClient
import io.privonor.programmatic.api.s2s_wrapper.service.v1.GrpcS2SWrapperServiceClient
import io.privonor.programmatic.api.ssp.service.v1.GrpcSSPServiceClient
import io.privonor.programmatic.api.ssp.service.v1.SSPServiceClient
import okhttp3.OkHttpClient
import okhttp3.Protocol
import sdk.network.MetadataHeaderInterceptor

/**
 * Builds the back end's gRPC clients and the services made from them. The back end's address is
 * the app manifest's meta-data `io.privonor.programmatic.sdk.url`.
 */
internal class ServiceFactory {

    val sspServiceClient: SSPServiceClient by lazy { GrpcSSPServiceClient(grpcClient) }

    /**
     * The field is a Lazy itself, so neither the click service nor SdkContainer.adManager is built
     * until someone reads its value.
     */
    val clickService: Lazy<ClickService> = lazy {
        ClickService(GrpcS2SWrapperServiceClient(grpcClient), SdkContainer.adManager)
    }

    fun eventTracker(): EventTracker = EventTracker(
        GrpcEventTrackerServiceClient(grpcClient),
        SdkContainer.mediaDownloader,
        SdkContainer.executor,
        SdkContainer.adManager,
    )

    fun billingNotifier(): BillingNotifier = BillingNotifier(
        SdkContainer.adManager,
        SdkContainer.mediaDownloader,
        GrpcBillingTrackerServiceClient(grpcClient),
    )

    companion object {
        /** One client for every service, each call carrying the sdk hash header. */
        private val grpcClient: GrpcClient by lazy {
            // A missing URL fails here, at the first service call, not at initialization, with
            // IllegalArgumentException and this message.
            val baseUrl = requireNotNull(backendUrl()) { "io.privonor.programmatic.sdk.url is missing" }
            val okHttpClient = OkHttpClient.Builder()
                .protocols(
                    if (baseUrl.startsWith("https")) listOf(Protocol.HTTP_2, Protocol.HTTP_1_1)
                    else listOf(Protocol.H2_PRIOR_KNOWLEDGE)
                )
                .addInterceptor(MetadataHeaderInterceptor(SdkContainer.adManager))
                .build()
            GrpcClient.Builder().client(okHttpClient).baseUrl(baseUrl).build()
        }

        private fun backendUrl(): String? {
            val application = SdkContainer.application()
            // metaData is null when the manifest declares none, and getString gives null for an
            // absent key; either way the requireNotNull above fails.
            return application.packageManager
                .getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
                .metaData
                ?.getString("io.privonor.programmatic.sdk.url", null)
        }
    }
}
