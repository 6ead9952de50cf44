/*
 * Tests ThemeStyler's rules for reading the customization. A specific setting overrides its
 * general fallback, unset border widths take defaults scaled by density, and image ids default to
 * built-in drawables until set. Once an alternate customization is enabled, it is used instead of
 * the current one.
 */
package com.jalvolia.zoom.sdk

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import android.content.res.Resources

@RunWith(RobolectricTestRunner::class)
class ThemeStylerTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun stylingRulesFollowTheCustomizations() {
        // A 680 x 1209 dp screen at density 2, 16:9: ThemeStyler's sizes scale by 2.
        Resources.getSystem().displayMetrics.apply {
            density = 2f
            widthPixels = 1360
            heightPixels = 2418
        }
        // A fresh customization, so the assertions start from its defaults rather than from state
        // held in ZoomSDK.
        ZoomSDK.currentCustomization = ZoomCustomization()
        val guidance = ZoomSDK.currentCustomization.guidanceCustomization
        guidance.foregroundColor = Color.RED
        // The retry header color falls back to the foreground color until its own color is set,
        // and then the set color wins.
        assertEquals(Color.RED, ThemeStyler.getRetryHeaderColor(context))
        guidance.retryScreenHeaderTextColor = Color.BLUE
        assertEquals(Color.BLUE, ThemeStyler.getRetryHeaderColor(context))

        // -1 takes the default width 2 (1 for the retry image), scaled; 0 stays 0.
        assertEquals(4, ThemeStyler.getBorderWidth())
        assertEquals(2, ThemeStyler.getRetryImageBorderWidth())
        ZoomSDK.currentCustomization.frameCustomization.borderWidth = 0
        assertEquals(0, ThemeStyler.getBorderWidth())

        // With no images set, both getters return the built-in drawable resources.
        assertEquals(R.drawable.zoom_internal_ideal, ThemeStyler.getIdealZoomImage(context))
        assertEquals(R.drawable.zoom_internal_camera, ThemeStyler.getCameraPermissionsImage(context))
        guidance.images.idealZoomImage = 7
        // A set id, here 7, is returned as it is.
        assertEquals(7, ThemeStyler.getIdealZoomImage(context))

        // An image as the guidance background stays that image.
        guidance.backgroundColors = R.drawable.zoom_internal_camera
        // backgroundColors was given a drawable resource id rather than a color.
        assertTrue(ThemeStyler.getOpaqueBackgroundDrawable(context) is BitmapDrawable)

        val alternate = ZoomCustomization()
        alternate.guidanceCustomization.foregroundColor = Color.GREEN
        alternate.guidanceCustomization.images.idealZoomImage = 9
        ZoomSDK.alternateCustomization = alternate
        ZoomSDK.alternateCustomizationEnabled = true
        // The current customization still has BLUE as its retry header color, yet GREEN comes
        // back: the alternate's own fallback to its foreground color is used, so the two
        // customizations are not merged.
        assertEquals(Color.GREEN, ThemeStyler.getRetryHeaderColor(context))
        assertEquals(9, ThemeStyler.getIdealZoomImage(context))
    }
}
