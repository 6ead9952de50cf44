/*
 * Tests AdvancedBiddingCheck's hash helpers, which return lowercase hex, and isPrivonor, which
 * accepts PRIVONOR and rejects NONE. An empty input comes back as an empty string.
 */
package app.ads

import app.ads.adapter2.AdAdapter.AdvancedBiddingCheck
import io.privonor.programmatic.api.shared.advanced_bidding.v1.AdvancedBidding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdvancedBiddingCheckTest {
    @Test
    fun digestsDropLeadingZerosAndLeaveEmptyInputAlone() {
        // These digests start with a nonzero hex digit, so they come back at full length: 32
        // characters for md5 and 40 for sha1. The md5 case below is 31 characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AdvancedBiddingCheck.md5("abc"))
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", AdvancedBiddingCheck.sha1("abc"))
        // md5("a") starts with a zero nibble, which the hex form leaves out.
        assertEquals("cc175b9c0f1b6a831c399e269772661", AdvancedBiddingCheck.md5("a"))
        assertEquals("", AdvancedBiddingCheck.md5(""))
        assertTrue(AdvancedBiddingCheck.isPrivonor(AdvancedBidding.PRIVONOR))
        assertFalse(AdvancedBiddingCheck.isPrivonor(AdvancedBidding.NONE))
    }
}
