package app.ads.adapter

import app.ads.adapter2.AdAdapter
import app.ads.adapter2.Validatable
import app.ads.meta.MetaAdapter
import app.mintegral.adapter.MintegralAdapter
import vungle.adapter.VungleRewardedAdapter
import app.ads.di.SdkContainer
import app.ads.di.ServiceFactory
import app.ads.player.vast.parser.MediaPicker
import app.ads.runtime.VastParser
import app.util.Logger
import io.privonor.programmatic.api.shared.advanced_bidding.v1.AdvancedBidding
import io.privonor.programmatic.sdk.adapter.PrivonorAdaptersType

/**
 * Adapters are created lazily on first use, and each one is built only once.
 */
class AdapterFactory {

    /**
     * Maps each adapter type to the info handed over in setupAdapter. The map covers all four
     * types, so the lookup there finds an entry.
     */
    val adapters: Map<PrivonorAdaptersType, Validatable> by lazy {
        mapOf(
            PrivonorAdaptersType.PROGRAMMATIC to ProgrammaticAdapterInfo(),
            PrivonorAdaptersType.MRAID to MraidAdapterInfo(),
            PrivonorAdaptersType.STATIC_ADS to StaticAdapterInfo(),
            PrivonorAdaptersType.VAST_ADS to VastAdapterInfo(),
        )
    }


    /**
     * Calling getAdapterFor here can build the adapter. Any exception, including one thrown while
     * building, is logged and swallowed.
     */
    fun setupAdapter(adapterType: PrivonorAdaptersType) {
        try {
            getAdapterFor(adapterType).setAdapterInfo(adapters[adapterType])
        } catch (e: Exception) {
            Logger.error("tryOptional WARNING", e)
        }
    }

    /**
     * Unlike setupAdapter, an exception thrown while building the adapter reaches the caller.
     */
    fun isAdapterReady(adapter: PrivonorAdaptersType): Boolean {
        return getAdapterFor(adapter).isInitialized()
    }

    /**
     * This `when` has no else branch, so adding an AdvancedBidding constant will not compile until
     * it gets a branch. Header and banner bids share one programmatic adapter.
     */
    fun getBiddingAdapter(advancedBidding: AdvancedBidding): AdAdapter {
        return when (advancedBidding) {
            // A fresh instance on every call, which fails each load.
            AdvancedBidding.UNKNOWN_ADVANCED_BIDDING -> UnsupportedAdapter()
            AdvancedBidding.PROGRAMMATIC_HEADER, AdvancedBidding.PROGRAMMATIC_BANNER -> programmaticAdapter
            AdvancedBidding.MRAID_BANNER -> mraidAdapter
            AdvancedBidding.STATIC_VIDEO -> staticAdapter
            AdvancedBidding.VAST -> vastAdapter
        }
    }

    fun getAdapterFor(adapter: PrivonorAdaptersType): AdAdapter {
        return when (adapter) {
            PrivonorAdaptersType.PROGRAMMATIC -> programmaticAdapter
            PrivonorAdaptersType.MRAID -> mraidAdapter
            PrivonorAdaptersType.STATIC_ADS -> staticAdapter
            PrivonorAdaptersType.VAST_ADS -> vastAdapter
        }
    }

    /**
     * Each of these adapters gets its own ServiceFactory for its billing and event-tracking
     * repositories.
     */
    private val mraidAdapter by lazy {
        val serviceFactory = ServiceFactory()
        MintegralAdapter(
            application = SdkContainer.application(),
            metadataRepository = SdkContainer.metadataRepository(),
            billingRepository = serviceFactory.billingRepository(),
            notifyRepository = SdkContainer.notifyRepository(),
            eventTrackingRepository = serviceFactory.eventTrackingRepository(),
        )
    }
    private val staticAdapter by lazy {
        val serviceFactory = ServiceFactory()
        VungleRewardedAdapter(
            application = SdkContainer.application(),
            metadataRepository = SdkContainer.metadataRepository(),
            billingRepository = serviceFactory.billingRepository(),
            notifyRepository = SdkContainer.notifyRepository(),
            eventTrackingRepository = serviceFactory.eventTrackingRepository(),
        )
    }
    private val vastAdapter by lazy {
        val serviceFactory = ServiceFactory()
        MetaAdapter(
            application = SdkContainer.application(),
            metadataRepository = SdkContainer.metadataRepository(),
            billingRepository = serviceFactory.billingRepository(),
            notifyRepository = SdkContainer.notifyRepository(),
            eventTrackingRepository = serviceFactory.eventTrackingRepository(),
        )
    }
    /**
     * Unlike the others, this adapter takes no billing, notify or event-tracking repository.
     */
    private val programmaticAdapter by lazy {
        ProgrammaticAdapter(
            application = SdkContainer.application(),
            metadataRepository = SdkContainer.metadataRepository(),

            parserRepo = VastParser(
                mediaFilePicker = MediaPicker(
                    context = SdkContainer.application()
                )
            ),
        )
    }
}
