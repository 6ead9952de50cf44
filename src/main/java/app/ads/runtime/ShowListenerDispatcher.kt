/*
 * Routes show lifecycle events to one of two optional listeners, chosen by placement type:
 * interstitial to interstitialListener, rewarded to rewardedListener. If the listener is unset,
 * the event is dropped silently.
 */
package app.ads.runtime

import io.privonor.programmatic.api.shared.placement.v1.PlacementType
import io.privonor.programmatic.sdk.PrivonorAdShowListener
import io.privonor.programmatic.sdk.PrivonorRewardedAdShowListener

class ShowListenerDispatcher {
    var interstitialListener: PrivonorAdShowListener? = null
    var rewardedListener: PrivonorRewardedAdShowListener? = null

    fun notifyError(exception: Exception, type: PlacementType) {
        getListener(type)?.onError(exception)
    }

    fun notifyClose(type: PlacementType) {
        getListener(type)?.onClose()
    }

    fun notifyShow(type: PlacementType) {
        getListener(type)?.onShow()
    }

    /**
     * Always goes to the rewarded listener, whatever the placement type, and a null amount is
     * reported as 0.
     */
    fun notifyRewarded(amount: Float?) {
        rewardedListener?.onAdRewarded(amount ?: 0f)
    }

    private fun getListener(type: PlacementType) = when (type) {
        PlacementType.VIDEO_INTERSTITIAL -> interstitialListener
        PlacementType.VIDEO_REWARDED -> rewardedListener
    }
}
