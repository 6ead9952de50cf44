/*
 * Checks the install referrer stub's round trip. asInterface wraps a ReferrerService, and the
 * returned bundle carries the referrer with the caller's package appended, plus both timestamps.
 */
package app.referrer

import android.os.Bundle
import app.referrer.service.InstallReferrerService.InstallReferrerStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import referrer.ReferrerService

@RunWith(RobolectricTestRunner::class)
class InstallReferrerTest {
    @Test
    fun referrerComesBackThroughTheProxyAndServiceErrorsReachTheCaller() {
        val service = InstallReferrerStub.asInterface(ReferrerService("utm_source=test", 100L, 200L))
        val result = service.getInstallReferrer(Bundle().apply { putString("package_name", "io.example") })
        // The package_name from the request bundle is appended as a package parameter, so
        // utm_source=test becomes utm_source=test&package=io.example.
        assertEquals("utm_source=test&package=io.example", result.getString("install_referrer"))
        assertEquals(100L, result.getLong("referrer_click_timestamp_seconds"))
        assertEquals(200L, result.getLong("install_begin_timestamp_seconds"))

        // A null request bundle surfaces to the caller as a SecurityException. Wrapping null with
        // asInterface gives null instead of a proxy.
        assertThrows(SecurityException::class.java) { service.getInstallReferrer(null) }
        assertNull(InstallReferrerStub.asInterface(null))
    }
}
