package app.ads.adapter

import app.ads.adapter2.AdAdapter
import app.ads.adapter2.Validatable
import app.ads.meta.MetaAdapter
import app.mintegral.adapter.MintegralAdapter
import vungle.adapter.VungleRewardedAdapter
import app.ads.di.SdkContainer
import app.ads.di.ServiceFactory
import app.vast.picker.MediaPicker
import app.ads.runtime.VastParser
import app.util.Logger
import io.privonor.programmatic.api.shared.advanced_bidding.v1.AdvancedBidding
import io.privonor.programmatic.sdk.adapter.PrivonorAdaptersType

/**
 * Adapters are created lazily on first use, and each one is built only once.
 */
class AdapterFactory {

    /**
     * Maps each adapter type to the info handed over in refreshAdapter. It starts empty; enabling
     * an adapter puts its info and disabling removes it, so a lookup may find none.
     */
    val adapterModels: MutableMap<PrivonorAdaptersType, Validatable> = mutableMapOf()


    /**
     * Calling getAdapter here can build the adapter. Any exception, including one thrown while
     * building, is logged and swallowed.
     */
    fun refreshAdapter(adapterType: PrivonorAdaptersType) {
        try {
            getAdapter(adapterType).setAdapterInfo(adapterModels[adapterType])
        } catch (e: Exception) {
            Logger.error("tryOptional WARNING", e)
        }
    }

    /**
     * Unlike refreshAdapter, an exception thrown while building the adapter reaches the caller.
     */
    fun isAdapterAvailable(adapter: PrivonorAdaptersType): Boolean {
        return getAdapter(adapter).isInitialized()
    }

    /**
     * This `when` has no else branch, so adding an AdvancedBidding constant will not compile until
     * it gets a branch. NONE and PRIVONOR bids share one programmatic adapter.
     */
    fun getBiddingAdapter(advancedBidding: AdvancedBidding): AdAdapter {
        return when (advancedBidding) {
            // A fresh instance on every call, which fails each load.
            AdvancedBidding.UNSUPPORTED -> UnsupportedAdapter()
            AdvancedBidding.NONE, AdvancedBidding.PRIVONOR -> programmaticAdapter
            AdvancedBidding.MINTEGRAL -> mintegralAdapter
            AdvancedBidding.VUNGLE -> vungleAdapter
            AdvancedBidding.META -> metaAdapter
        }
    }

    fun getAdapter(adapter: PrivonorAdaptersType): AdAdapter {
        return when (adapter) {
            PrivonorAdaptersType.DEFAULT -> programmaticAdapter
            PrivonorAdaptersType.MINTEGRAL -> mintegralAdapter
            PrivonorAdaptersType.VUNGLE -> vungleAdapter
            PrivonorAdaptersType.META -> metaAdapter
        }
    }

    /**
     * Each of these adapters gets its own ServiceFactory for its billing and event-tracking
     * repositories.
     */
    private val mintegralAdapter by lazy {
        val serviceFactory = ServiceFactory()
        MintegralAdapter(
            application = SdkContainer.application(),
            metadataRepository = SdkContainer.adManager,
            billingRepository = serviceFactory.billingNotifier(),
            notifyRepository = SdkContainer.showListenerDispatcher,
            eventTrackingRepository = serviceFactory.eventTracker(),
        )
    }
    private val vungleAdapter by lazy {
        val serviceFactory = ServiceFactory()
        VungleRewardedAdapter(
            application = SdkContainer.application(),
            metadataRepository = SdkContainer.adManager,
            billingRepository = serviceFactory.billingNotifier(),
            notifyRepository = SdkContainer.showListenerDispatcher,
            eventTrackingRepository = serviceFactory.eventTracker(),
        )
    }
    private val metaAdapter by lazy {
        val serviceFactory = ServiceFactory()
        MetaAdapter(
            applicationContext = SdkContainer.application(),
            metadataRepository = SdkContainer.adManager,
            billingRepository = serviceFactory.billingNotifier(),
            notifyRepository = SdkContainer.showListenerDispatcher,
            eventTrackingRepository = serviceFactory.eventTracker(),
        )
    }
    /**
     * Unlike the others, this adapter takes no billing, notify or event-tracking repository.
     */
    private val programmaticAdapter by lazy {
        ProgrammaticAdapter(
            application = SdkContainer.application(),
            metadataRepository = SdkContainer.adManager,

            parserRepo = VastParser(
                mediaPicker = MediaPicker(
                    context = SdkContainer.application()
                )
            ),
        )
    }
}
