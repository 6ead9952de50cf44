/*
 * Checks the SDK core without any ad traffic. This covers media-cache cleanup and partner start-up
 * in initialize, adapter registration, availability rules, load and show errors, user ids, and
 * reading a cached ad back from preferences. Each test begins with TestSdk.start, then reads and
 * writes SdkContainer.adManager's preferences and its static adCache directly. Seeding, such as
 * expired files or adapter infos, has to happen in start's before block, so that initialize sees
 * it.
 */
package io.privonor.programmatic.sdk

import app.ads.di.SdkContainer
import app.ads.runtime.AdManager
import app.vast.model.MediaFile
import app.vast.model.VastCompanion
import app.vast.model.VastModel
import app.vast.model.VideoClicks
import com.facebook.ads.AudienceNetworkAds
import com.vungle.warren.Vungle
import io.privonor.programmatic.api.shared.advanced_bidding.v1.AdvancedBidding
import io.privonor.programmatic.api.shared.placement.v1.PlacementType
import io.privonor.programmatic.sdk.TestSdk.cachedAd
import io.privonor.programmatic.sdk.adapter.MetaAdapterInfo
import io.privonor.programmatic.sdk.adapter.MintegralAdapterInfo
import io.privonor.programmatic.sdk.adapter.PrivonorAdaptersType
import io.privonor.programmatic.sdk.adapter.VungleAdapterInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.error.PrivonorException
import java.io.File
import android.os.SystemClock

@RunWith(RobolectricTestRunner::class)
class SdkCoreTest {
    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private val day = 86_400_000L
    /**
     * A getter, so each use reads the container's current adManager.
     */
    private val adManager get() = SdkContainer.adManager

    @Test
    fun initializeHandsStoredInfosOnAndCleansExpiredMediaOncePerDay() {
        lateinit var expired: File
        lateinit var fresh: File
        // The before block runs after start() has cleared preferences and adapters but before
        // initialize. It seeds a file stamped 8 days ago, one stamped now, the set of downloaded
        // paths, a last-check time 2 days ago, and a META adapter info.
        TestSdk.start {
            val dir = File(SdkContainer.application().filesDir, "privonor/media").apply { mkdirs() }
            expired = File(dir, "old.mp4").apply { writeText("old") }
            fresh = File(dir, "new.mp4").apply { writeText("new") }
            adManager.sharedPref.putValue(expired.path, System.currentTimeMillis() - 8 * day)
            adManager.sharedPref.putValue(fresh.path, System.currentTimeMillis())
            adManager.sharedPref.putValue("io.privonor.DOWNLOADED_FILES", setOf(expired.path, fresh.path))
            adManager.sharedPref.putValue("io.privonor.MEDIA_CACHE_CHECKED_TIMESTAMP", System.currentTimeMillis() - 2 * day)
            SdkContainer.adapterFactory.adapterModels[PrivonorAdaptersType.META] = MetaAdapterInfo("meta-app", "meta-placement")
        }
        val prefs = adManager.sharedPref.prefs
        // The cleanup is polled for: the test waits until the stored set of downloaded files
        // shrinks to just the fresh path.
        TestSdk.await { setOf(fresh.path).takeIf { it == prefs.getStringSet("io.privonor.DOWNLOADED_FILES", null) } }
        assertFalse(expired.exists())
        assertTrue(fresh.exists())
        // The META info seeded before start ends with AudienceNetworkAds initialized, which shows
        // initialize hands stored adapter infos on.
        assertTrue(TestSdk.await { AudienceNetworkAds.isInitialized(SdkContainer.application()).takeIf { it } })

        // Checked today: a second start leaves an expired file alone (the framework's clock is set to
        // the real one, which DateUtils reads).
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // Backdating the fresh file by 8 days makes it expired too, so only the daily-check rule
        // can keep it.
        adManager.sharedPref.putValue(fresh.path, System.currentTimeMillis() - 8 * day)
        PrivonorProgrammatic.initialize(SdkContainer.application())
        // A fixed wait gives any background cleanup time to run before checking that the file
        // survived.
        Thread.sleep(200)
        assertTrue(fresh.exists())

        // Never checked (no timestamp stored): the start cleans.
        prefs.edit().remove("io.privonor.MEDIA_CACHE_CHECKED_TIMESTAMP").commit()
        PrivonorProgrammatic.initialize(SdkContainer.application())
        TestSdk.await { fresh.takeIf { !it.exists() } }
    }

    @Test
    fun enableAdapterStoresValidInfoLogsInvalidAndRemovesOnNull() {
        TestSdk.start()
        val adapters = SdkContainer.adapterFactory.adapterModels
        val vungle = VungleAdapterInfo("vungle-app", "vungle-placement")
        // A valid info is stored under VUNGLE and starts the Vungle SDK.
        PrivonorProgrammatic.enableVungleAdapter(vungle)
        assertEquals(vungle, adapters[PrivonorAdaptersType.VUNGLE])
        assertTrue(TestSdk.await { Vungle.isInitialized().takeIf { it } })

        // An app id of a single space counts as invalid, so nothing is stored under MINTEGRAL.
        PrivonorProgrammatic.enableMintegralAdapter(MintegralAdapterInfo(" ", "key", "placement", "unit"))
        assertFalse(adapters.containsKey(PrivonorAdaptersType.MINTEGRAL))

        // An invalid info leaves the earlier valid entry in place, while null removes the entry.
        PrivonorProgrammatic.enableVungleAdapter(VungleAdapterInfo("", ""))
        assertEquals(vungle, adapters[PrivonorAdaptersType.VUNGLE])
        PrivonorProgrammatic.enableVungleAdapter(null)
        assertFalse(adapters.containsKey(PrivonorAdaptersType.VUNGLE))
    }

    @Test
    fun adIsAvailableWhileCachedUnexpiredUnshownAndReady() {
        TestSdk.start()
        adManager.cacheAdResponse(cachedAd("fresh"))
        // Cached two hours ago, past the exp of 3600 that cachedAd sets, so it counts as expired.
        adManager.cacheAdResponse(cachedAd("old", ageMs = 2 * 3_600_000L))
        // Only the bidding value differs from "fresh", yet UNSUPPORTED makes the ad unavailable.
        adManager.cacheAdResponse(cachedAd("unsupported", bidding = AdvancedBidding.UNSUPPORTED))
        // Availability is checked per placement type: a rewarded ad is invisible to isAdAvailable
        // and visible to isRewardedAdAvailable.
        adManager.cacheAdResponse(cachedAd("rewarded", type = PlacementType.VIDEO_REWARDED))

        assertTrue(PrivonorProgrammatic.isAdAvailable("fresh"))
        assertFalse(PrivonorProgrammatic.isAdAvailable("old"))
        assertFalse(PrivonorProgrammatic.isAdAvailable("unsupported"))
        assertFalse(PrivonorProgrammatic.isAdAvailable("missing"))
        assertFalse(PrivonorProgrammatic.isAdAvailable("rewarded"))
        assertTrue(PrivonorProgrammatic.isRewardedAdAvailable("rewarded"))

        // "request-1" is the request id cachedAd gives every ad; after this status is set, the ad
        // no longer counts as available.
        adManager.setAdStatus("fresh", "request-1", PlacementType.VIDEO_INTERSTITIAL)
        assertFalse(PrivonorProgrammatic.isAdAvailable("fresh"))
    }

    @Test
    fun showingAnUnavailableAdReportsIt() {
        val app = TestSdk.start()
        val listener = TestSdk.ShowListener()
        // With nothing cached, the show listener gets one error and no show event.
        PrivonorProgrammatic.showAd(app, "nothing-cached", listener)
        assertEquals(listOf("error: Ad is not available"), listener.events)
    }

    @Test
    fun loadWithoutPlacementIdFailsOnTheListener() {
        TestSdk.start()
        val listener = TestSdk.LoadListener()
        // An empty placement id fails on the listener with a PrivonorException.
        PrivonorProgrammatic.loadAd(Configuration(""), listener)
        val error = listener.outcome() as PrivonorException
        assertEquals("Placement Id is missing", error.message)
        // The failed load stores no hash under this key; start() cleared preferences beforehand.
        assertNull(adManager.sharedPref.prefs.getString("io.privonor.programmatic.sdk.hash", null))
    }

    @Test
    fun setUserIdBecomesTheRequestsUserId() {
        TestSdk.start()
        // getUser(null) makes an id once and keeps it, so the second call returns the same id.
        val generated = adManager.getUser(null).id
        assertEquals(generated, adManager.getUser(null).id)
        PrivonorProgrammatic.setUserId("user-42")
        // After setUserId, the user id is the one set, while getUser's argument becomes
        // ext.external_user_id.
        assertEquals("user-42", adManager.getUser("external").id)
        assertEquals("external", adManager.getUser("external").ext?.external_user_id)
    }

    @Test
    fun cachedAdWithItsVastModelIsReadBackFromPreferences() {
        TestSdk.start()
        val ad = cachedAd("persisted")
        ad.selectedMediaFilePath = "/media/low.mp4"
        ad.vastModel = VastModel(
            pickedMediaFile = MediaFile("http://h/low.mp4", "low", "progressive", "video/mp4", 500, 640, 360, true, true, "", "/media/low.mp4"),
            trackingUrls = mapOf("START" to listOf("http://h/start")),
            mediaFiles = listOf(MediaFile("http://h/low.mp4", "low", "progressive", "video/mp4", 500, 640, 360, false, true, "", "")),
            impressions = listOf("http://h/imp"),
            videoClicks = VideoClicks("http://h/landing", listOf("http://h/click")),
            vastCompanions = listOf(VastCompanion("http://h/card.png", entryClickThrough = "http://h/landing")),
        )
        // Caching writes the ad and its VAST model to preferences as well as to memory.
        adManager.cacheAdResponse(ad)
        // Emptying the static in-memory cache forces getCachedAd to rebuild the ad from
        // preferences. The asserts then check the response, createdAt, media path and each VAST
        // model field after that round trip.
        AdManager.adCache.clear()

        val restored = adManager.getCachedAd("persisted", PlacementType.VIDEO_INTERSTITIAL)!!
        assertEquals(ad.adResponse, restored.adResponse)
        assertEquals(ad.createdAt, restored.createdAt)
        assertEquals("/media/low.mp4", restored.selectedMediaFilePath)
        val model = restored.vastModel!!
        assertEquals("/media/low.mp4", model.pickedMediaFile?.localFilePath)
        assertEquals(640, model.pickedMediaFile?.width)
        assertEquals(ad.vastModel?.trackingUrls, model.trackingUrls)
        assertEquals(ad.vastModel?.mediaFiles, model.mediaFiles)
        assertEquals(listOf("http://h/imp"), model.impressions)
        assertEquals(ad.vastModel?.videoClicks, model.videoClicks)
        assertEquals("http://h/card.png", model.vastCompanions.single().staticResource)
        assertEquals("http://h/landing", model.vastCompanions.single().clickThrough)
    }
}
