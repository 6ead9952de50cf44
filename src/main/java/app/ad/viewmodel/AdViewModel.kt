/*
 * Drives one ad screen: load queues a background task that takes the cached ad, parses its VAST
 * markup if needed and posts the model to adData, plus a second task that restores the companion
 * from the in-memory cache or shared preferences and posts it to companion. The player reports
 * back through trackingListener, which sends impressions to billing and impression trackers, video
 * events to track and clicks to handleClick. A click either goes straight to clickUrl or, for
 * advanced-bidding responses, through a server request that falls back to fallbackUrl on failure.
 * Cleanup and reward delivery both check whether a cached load set requestAdResponse.
 */
package app.ad.viewmodel

import android.app.Application
import android.content.res.Configuration
import android.graphics.PointF
import androidx.annotation.WorkerThread
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ads.runtime.AdManager
import app.ads.runtime.BillingNotifier
import app.ads.runtime.ClickService
import app.ads.runtime.EventTracker
import app.ads.runtime.ShowListenerDispatcher
import app.ads.runtime.ViewTriggerCallback
import sdk.concurrent.Executor
import app.ads.adapter2.AdAdapter.AdvancedBiddingCheck
import app.util.Logger
import app.util.SingleEventLiveData
import app.vast.model.TrackingEvent
import app.vast.model.VastCompanion
import app.vast.model.VastModel
import app.vast.parser.VastXmlParser
import app.vast.picker.MediaPicker
import app.vast.tracking.TrackingListener
import io.privonor.programmatic.api.event_tracker.service.v1.TrackRequest
import io.privonor.programmatic.api.s2s_wrapper.service.v1.ClickResponse
import io.privonor.programmatic.api.s2s_wrapper.service.v1.ViewRequest
import io.privonor.programmatic.api.shared.coordinate.v1.Coordinate
import io.privonor.programmatic.api.shared.orientation.v1.Orientation
import io.privonor.programmatic.api.shared.placement.v1.PlacementType
import io.privonor.programmatic.api.ssp.service.v1.RequestAdResponse
import io.privonor.programmatic.domain.PrivonorResults
import sdk.error.PrivonorException
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

class AdViewModel(
  app: Application,
  val metadataRepository: AdManager,
  val eventRepository: EventTracker,
  val billingRepository: BillingNotifier,
  val s2sRepository: ClickService,
  val notifyRepository: ShowListenerDispatcher,
  val executor: Executor
) :
  AndroidViewModel(app) {

  lateinit var requestAdResponse: RequestAdResponse
  lateinit var placementId: String
  /**
   * Set from any restored companion, even an empty one; onAdReady reads it to pick the resource
   * type.
   */
  var currentAd: VastCompanion? = null
  var timestamp = 0L
  var dismissed = false
  /**
   * Guards deliverReward; it is set once and never reset in this class.
   */
  var rewardDelivered = false

  /**
   * Receives an error only when load is given an empty placement id.
   */
  val errors = MutableLiveData<PrivonorException>()
  private val mutableAdData = MutableLiveData<VastModel>()
  val adData: LiveData<VastModel> = mutableAdData

  private val mutableResourceType = MutableLiveData<String>()
  val resourceType: LiveData<String> = mutableResourceType

  private val mutableCompanion = MutableLiveData<VastCompanion>()
  val companion: LiveData<VastCompanion> = mutableCompanion

  /**
   * clickUrl carries the direct or server-resolved URL; fallbackUrl carries the original URL only
   * when the server click request fails.
   */
  val mutableClickUrl = SingleEventLiveData<String>()
  val clickUrl: LiveData<String> = mutableClickUrl
  private val mutableFallbackUrl = SingleEventLiveData<String>()
  val fallbackUrl: LiveData<String> = mutableFallbackUrl

  /**
   * These touch points are copied into click extras for SKIP, CLOSE and CLICKTRACKING events; this
   * class never writes them, so callers must update them before those events fire.
   */
  val downPoint by lazy { PointF() }
  val upPoint by lazy { PointF() }

  /**
   * Set while a server click request is pending and cleared in its callback, so repeated taps are
   * ignored meanwhile.
   */
  private val clickInProgress = AtomicBoolean(false)

  private val application: Application = app

  /**
   * Lazy, so the parser and media picker are built only on the first parse of an uncached model.
   */
  private val adRenderer by lazy { VastXmlParser(MediaPicker(application)) }

  val trackingListener = object : TrackingListener {
    override fun onTrackingEvent(track: TrackingEvent) {
      track(track, TrackRequest.Extras.Click.Location.VIDEO)
    }

    override fun onImpression() {
      billingRepository.sendBillingNotify(requestAdResponse)

      // A response without extension trackers yields an empty list, so trackImpressions never
      // receives null.
      val impTrackers = requestAdResponse.bid_response.ext?.imptrackers ?: listOf()
      Logger.debug("firing impTrackers: $impTrackers")
      eventRepository.trackImpressions(impTrackers)
    }

    override fun onAdReady() {
      // The HTML resource wins when both resources exist; with neither, or with no or an empty
      // companion, resourceType is not updated.
      if (currentAd?.isEmpty == false) {
        if (currentAd?.htmlResource.isNullOrEmpty().not()) {
          mutableResourceType.value = "HTMLResource"
        } else if (currentAd?.staticResource.isNullOrEmpty().not()) {
          mutableResourceType.value = "StaticResource"
        }
      }
    }

    override fun onClick(clickUrl: String?) {
      handleClick(clickUrl)
    }
  }

  /**
   * Impression events that carry at least one URL on advanced-bidding responses take the server
   * view path; every other event goes to the event tracker, with click extras only for SKIP, CLOSE
   * and CLICKTRACKING.
   */
  fun track(tracking: TrackingEvent, clickLocation: TrackRequest.Extras.Click.Location) {
    if (tracking.event == "IMPRESSION" && tracking.urls.isNotEmpty() &&
      AdvancedBiddingCheck.isPrivonor(requestAdResponse.bid_response.bidder.advanced_bidding)
    ) {
      sendTracking(tracking)
    } else {
      val clickExtra = when (tracking.event) {
        "SKIP", "CLOSE", "CLICKTRACKING" -> {
          TrackRequest.Extras.Click(
            Coordinate(downPoint.x, downPoint.y),
            Coordinate(upPoint.x, upPoint.y),
            clickLocation,
            when (application.resources.configuration.orientation) {
              Configuration.ORIENTATION_LANDSCAPE -> Orientation.LANDSCAPE
              else -> Orientation.PORTRAIT
            }
          )
        }
        else -> null
      }
      eventRepository.trackEvent(tracking, requestAdResponse, clickExtra)
    }
  }

  fun isRewardedVideo() = requestAdResponse.placement.type == PlacementType.VIDEO_REWARDED

  /** True once the ad's model was handed to the player. */
  val isAdLoaded: Boolean
    get() = adData.value != null


  override fun onCleared() {
    Logger.info("onCleared: clearing cache data")
    // Nothing was cached for this screen when no ad was found or load never ran.
    if (::requestAdResponse.isInitialized) metadataRepository.clearPlacement(
      placementId,
      requestAdResponse.placement.type,
      requestAdResponse.request_id
    )
    super.onCleared()
  }

  /**
   * An empty id is reported on the calling thread and nothing is queued; otherwise the ad load and
   * the companion restore run as two separate executor tasks that this code does not order.
   */
  fun load(placementId: String, placementType: PlacementType) {
    if (placementId.isEmpty()) {
      errors.value = PrivonorException("PlacementId is empty")
      return
    }
    this.placementId = placementId

    executor.execute {
      loadInBackground(placementId, placementType)
    }
    restoreCompanion(placementId, placementType)
  }

  private fun loadInBackground(placementId: String, placementType: PlacementType) {
    // With no cached ad nothing is posted and requestAdResponse stays unset.
    metadataRepository.getCachedAd(placementId, placementType)?.let { cachedData ->
      metadataRepository.setAdStatus(
        placementId,
        cachedData.requestId,
        cachedData.adResponse.placement.type
      )
      // requestAdResponse is lateinit and set only when a cached ad exists; tracking, clicks and
      // rewards read it and throw if it was never set.
      requestAdResponse = cachedData.adResponse
      // The parsed model is stored back on the cache entry so later loads of the same entry skip
      // parsing, and the downloaded media path is attached so the player can use the local file.
      if (cachedData.vastModel == null) {
        val vastModel = adRenderer.parse(cachedData.adResponse.bid_response.adm)
        cachedData.vastModel = vastModel
        vastModel.pickedMediaFile?.localFilePath = cachedData.selectedMediaFilePath
      }
      // postValue is used because this runs on an executor thread.
      cachedData.vastModel?.let { mutableAdData.postValue(it) }
    }
  }

  private fun restoreCompanion(placementId: String, placementType: PlacementType) {
    executor.execute {
      restoreCompanionFromStore(placementId, placementType)
    }
  }

  private fun restoreCompanionFromStore(
    placementId: String,
    placementType: PlacementType
  ) {
    // The same key addresses the in-memory cache and shared preferences, e.g. placement "p1" of
    // type VIDEO_REWARDED gives "p1_VIDEO_REWARDED_io.privonor.COMPANION".
    val uniqueCacheKey = arrayOf(placementId, placementType.toString(), "io.privonor.COMPANION").joinToString("_")
    // The safe cast treats a value of another type under this key the same as a missing entry.
    var companion = AdManager.adCache.get(uniqueCacheKey) as? VastCompanion

    if (companion == null) {
      // Not in memory: try to restore the companion from shared preferences
      try {
        val json = metadataRepository.sharedPref.prefs.getString(uniqueCacheKey, null)
        if (!json.isNullOrEmpty()) {
          val jsonObj = JSONObject(json)
          // optString returns an empty string for missing keys, so absent fields become empty
          // resources rather than null.
          val restored = VastCompanion(
            entryStaticResource = jsonObj.optString("staticResource"),
            entryHtmlResource = jsonObj.optString("htmlResource"),
            entryIframeResource = jsonObj.optString("iframeResource"),
            entryClickThrough = jsonObj.optString("clickThrough"),
            entryStaticResourceFilePath = jsonObj.optString("staticResourceFilePath")
          )
          // Tracking URLs are copied into an insertion-ordered map, e.g. {"creativeView":"u1"}
          // becomes creativeView mapped to u1.
          jsonObj.optJSONObject("trackingEvent")?.let {
            val trackingEventMap = LinkedHashMap<String, String>()
            for (key in it.keys()) {
              trackingEventMap[key] = it.optString(key) ?: ""
            }
            restored.trackingEvents = trackingEventMap
          }
          companion = restored
        }
      } catch (e: Exception) {
        // Any read or parse failure is logged and leaves companion null, so nothing is posted.
        Logger.warning("tryOptional WARNING", e)
      }
    }

    companion?.let { companion ->
      currentAd = companion
      // An empty companion is kept as currentAd but not posted, so no companion view is shown.
      if (companion.isEmpty) return

      mutableCompanion.postValue(companion)
    }
  }

  fun handleClick(clickUrl: String?) {
    if (clickInProgress.get()) return
    if (clickUrl.isNullOrEmpty()) {
      Logger.info("handleClick: clickUrl is empty")
      return
    }

    // Non-advanced-bidding responses forward the URL at once on the calling thread.
    if (AdvancedBiddingCheck.isPrivonor(requestAdResponse.bid_response.bidder.advanced_bidding)) {
      clickInProgress.compareAndSet(false, true)
      // The callback sets LiveData with value, which must happen on the main thread, so it relies
      // on the executor delivering the callback there.
      executor.execute(
        task = {
          requestClick(clickUrl)
        },
        callback = { result ->
          clickInProgress.compareAndSet(true, false)
          when (result) {
            is PrivonorResults.Success -> {
              mutableClickUrl.value = result.result.url
            }
            is PrivonorResults.Fail -> {
              Logger.error("Error handling click", result.exception)
              Logger.error("handleClick: default to url $clickUrl")
              // Fallback to initial url
              mutableFallbackUrl.value = clickUrl
            }
          }
        }
      )
    } else {
      // Setting value here means handleClick must be called from the main thread.
      mutableClickUrl.value = clickUrl
    }
  }

  @WorkerThread
  private fun requestClick(clickUrl: String): ClickResponse {
    return s2sRepository.requestClick(
      clickUrl, requestAdResponse
    )
  }

  private fun sendTracking(tracking: TrackingEvent) {
    executor.execute {
      sendTrackingRequest(tracking)
    }
  }

  @WorkerThread
  private fun sendTrackingRequest(trackingEvent: TrackingEvent) {
    // track only routes events with a non-empty URL list here; later URLs in the list are not
    // sent.
    val uri = trackingEvent.urls[0]
    val adResponse = requestAdResponse
    try {
      val trackRequest =
        ViewRequest(
          uri,
          s2sRepository.metadataRepository.buildTrackingParameters(adResponse)
        )
      // fire and forget, not waiting for result
      s2sRepository.clickClient.View().enqueue(trackRequest, ViewTriggerCallback())
    } catch (e: Exception) {
      Logger.warning("tryOptional WARNING", e)
    }
  }

  fun deliverReward(shouldReward: Boolean) {
    // The flag makes this run at most once, so the close notice and reward cannot be sent twice.
    // Without a loaded ad there is nothing to close.
    if (rewardDelivered || !::requestAdResponse.isInitialized) {
      return
    }
    rewardDelivered = true
    // The close notice goes out for any loaded ad, while the reward notice and REWARD_DELIVERED
    // event need both a rewarded placement and shouldReward.
    notifyRepository.notifyClose(requestAdResponse.placement.type)
    if (isRewardedVideo() && shouldReward) {
      // The amount is null when the placement has no reward object.
      notifyRepository.notifyRewarded(requestAdResponse.placement.reward?.amount)
      TrackingEvent("REWARD_DELIVERED").let { rewardTrack ->
        eventRepository.trackEvent(rewardTrack, requestAdResponse)
      }
    }
  }
}
