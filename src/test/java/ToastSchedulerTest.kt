/*
 * Checks that ToastScheduler shows a toast once its delay has passed and that CancelAllWork drops
 * a toast that is still pending. Both checks are driven by runFor, which alternates looper idling
 * with real sleeps until a deadline passes or a condition holds.
 */
import android.os.Looper
import androidx.startup.InitializationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ToastSchedulerTest {
    /** WorkManager measures delays on the real clock and waits on the main looper's: both advance. */
    private fun runFor(millis: Long, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + millis
        // The loop stops early once until holds. The default condition never holds, so without one
        // the loop runs for the full duration.
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun scheduledToastShowsAfterItsDelayAndCancelledOnesDoNot() {
        // Sets up the androidx-startup provider under this authority so its initializers run
        // before anything is scheduled.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "io.privonor.programmatic.androidx-startup")

        ToastScheduler.CreateToast("cancelled", 300)
        ToastScheduler.CancelAllWork()
        // 1.5 s is well past the 300 ms delay, so the toast would have appeared if the cancel had
        // not removed it.
        runFor(1_500)
        assertNull(ShadowToast.getTextOfLatestToast())

        ToastScheduler.CreateToast("hello", 300)
        // 10 s only caps the wait; the loop ends as soon as any toast text exists.
        runFor(10_000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
    }
}
