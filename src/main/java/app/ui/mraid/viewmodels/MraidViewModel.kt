/*
 * Holds the state behind an MRAID ad screen. loadAd looks up the cached ad for a placement on the
 * executor and posts its markup, and the web view client reports bridge calls back through
 * handleBridgeCall. Open calls become click URLs, resolved through the click service for
 * Privonor-bid ads, while other actions and JS commands go out as live events. requestAdResponse
 * is set only once a cached ad is found, so tracking, clicks and show notification all depend on
 * that lookup having succeeded first.
 */
package app.ui.mraid.viewmodels

import android.app.Application
import android.graphics.Rect
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ads.runtime.AdManager
import app.ads.runtime.BillingNotifier
import app.ads.runtime.ClickService
import app.ads.runtime.EventTracker
import app.ads.runtime.ShowListenerDispatcher
import app.ads.adapter2.AdAdapter.AdvancedBiddingCheck
import sdk.concurrent.Executor
import app.ui.mraid.MraidAction
import app.ui.mraid.MraidBridge
import app.ui.mraid.ViewportRects
import app.util.Logger
import app.util.SingleEventLiveData
import app.vast.model.TrackingEvent
import io.privonor.programmatic.api.s2s_wrapper.service.v1.ClickResponse
import io.privonor.programmatic.api.shared.placement.v1.PlacementType
import io.privonor.programmatic.api.ssp.service.v1.RequestAdResponse
import io.privonor.programmatic.domain.PrivonorResults
import sdk.ad.cache.CachedAdResponse

class MraidViewModel(
    val app: Application,
    val eventTrackingRepository: EventTracker,
    val s2sRepository: ClickService,
    val executor: Executor,
    val metadataRepository: AdManager,
    val notifyRepository: ShowListenerDispatcher,
    val billingRepository: BillingNotifier,
    val bridge: MraidBridge,
) : AndroidViewModel(app) {

    /**
     * Set only by fetchAd when a cached ad exists; reading it before then throws, which is why
     * onCleared checks isInitialized first.
     */
    lateinit var requestAdResponse : RequestAdResponse

    lateinit var placementId : String

    /**
     * Compared with the last path segment of each web view request to decide when to serve the
     * bundled script.
     */
    val mraidScriptName: String = "mraid.js"

    /**
     * Stays null when the ad manager has no cached ad for the placement; the web view client then
     * skips marking the ad shown and billing.
     */
    var cachedAd : CachedAdResponse? = null

    /**
     * Live event carrying JS commands to be injected into the Webview
     */
    val jsEvents = SingleEventLiveData<String>()

    val jsEventsData: LiveData<String>
        get() = jsEvents


    /**
     * Primary live data for the ad markup of the cached ad response
     */
    private val adMarkup = MutableLiveData<String>()

    val adMarkupData: LiveData<String>
        get() = adMarkup

    /**
     * Built on first access, with density read from the display metrics at that moment and every
     * rect starting empty.
     */
    private val viewportRects: ViewportRects by lazy { ViewportRects(
        density = app.resources.displayMetrics.density,
        screenRect = Rect(),
        screenRectDips = Rect(),
        rootViewRect = Rect(),
        rootViewRectDips = Rect(),
        currentAdRect = Rect(),
        currentAdRectDips = Rect(),
        defaultAdRect = Rect(),
        defaultAdRectDips = Rect()
    ) }

    val screenMetrics: ViewportRects
        get() = viewportRects

    /**
     * Live event carrying the click URL to open
     */
    private val clickUrlEvent: SingleEventLiveData<String> = SingleEventLiveData()

    val clickUrlData: LiveData<String>
        get() = clickUrlEvent

    /**
     * Live event triggered when a bridge method other than open (the click) is called
     */
    private val methodEvent: SingleEventLiveData<MraidAction> = SingleEventLiveData()

    val methodData: LiveData<MraidAction>
        get() = methodEvent

    /**
     * [LiveData] for responding to ad state change events
     */
    val stateEvent: SingleEventLiveData<String?> = SingleEventLiveData()

    val stateData: LiveData<String?>
        get() = stateEvent

    /**
     * [LiveData] for responding to if view is fully loaded
     */
    val loadedEvent: SingleEventLiveData<Boolean> = SingleEventLiveData()

    val loadedData: LiveData<Boolean>
        get() = loadedEvent

    public override fun onCleared() {
        Logger.info("onCleared: clearing cache data")
        // Nothing was cached for this screen when no ad was found or the fetch has not finished.
        if (::requestAdResponse.isInitialized) metadataRepository.clearPlacement(placementId, requestAdResponse.placement.type, requestAdResponse.request_id)
        super.onCleared()
    }

    /**
     * Stores the id at once and runs the cache lookup through the executor; the result arrives
     * only through adMarkupData.
     */
    fun loadAd(placementId: String, placementType: PlacementType){
        this.placementId = placementId
        executor.execute(
            task = { fetchAd(placementId, placementType) },
        )
    }

    private fun fetchAd(placementId: String, placementType: PlacementType) {
        cachedAd = metadataRepository.getCachedAd(placementId, placementType)
        cachedAd?.let {
            requestAdResponse = it.adResponse
            // postValue may be called from any thread, unlike setting value directly.
            adMarkup.postValue(requestAdResponse.bid_response.adm)
        }
    }

    /**
     * Does nothing without a url parameter. For Privonor advanced-bidding ads the click service is
     * asked on the executor, and its URL is emitted, or the original URL on failure; other ads
     * emit the URL at once.
     */
    fun handleClickUrl(queryParamMap: Map<String, String>) {
        val clickUrl = queryParamMap["url"] ?: return
        if(AdvancedBiddingCheck.isPrivonor(requestAdResponse.bid_response.bidder.advanced_bidding)) {
            executor.execute(
                task = {
                   requestClick(clickUrl)
                },
                callback = { result ->
                   when (result) {
                       is PrivonorResults.Fail -> clickUrlEvent.value = clickUrl
                       is PrivonorResults.Success -> clickUrlEvent.value = result.result.url
                   }
                }
            )
        } else {
            clickUrlEvent.value = clickUrl
        }
    }

    private fun requestClick(url: String) : ClickResponse  {
        return s2sRepository.requestClick(clickUrl = url, adResponse = requestAdResponse)
    }

    fun handleBridgeCall(method: MraidAction, uri: Uri?, event: String){
        // Every action, UNKNOWN included, is tracked before being handled, and tracking needs
        // requestAdResponse to be set.
        trackEvent(TrackingEvent(event))
        when (method) {
            MraidAction.OPEN -> {
                val queryMap = mutableMapOf<String, String>()
                // Repeated parameters are joined, so url=a&url=b gives "a,b"; a null uri leaves
                // the map empty and handleClickUrl returns without emitting.
                uri?.queryParameterNames?.forEach {
                    queryMap[it] = uri.getQueryParameters(it).joinToString(",")
                }
                handleClickUrl(queryMap)
            }

            else -> {
                // Every action other than open reaches the observer unchanged.
                methodEvent.value = method
            }
        }
    }

    fun trackEvent(tracking: TrackingEvent) {
        eventTrackingRepository.trackEvent(tracking, requestAdResponse)
    }

}
