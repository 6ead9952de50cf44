/*
 * Small View helpers that forward to AdvancedBiddingCheck. center takes the view's screen location
 * and offsets it by half the width and half the height.
 */
package sdk.core.internal.common.extensions.view

import android.graphics.PointF
import android.view.View
import app.ads.adapter2.AdAdapter.AdvancedBiddingCheck

fun View.hide() = AdvancedBiddingCheck.hide(this)

fun View.show() = AdvancedBiddingCheck.setVisible(this)

/** The view's center on the screen. */
val View.center: PointF
    get() = AdvancedBiddingCheck.getScreenLocation(this).apply { offset(width / 2f, height / 2f) }
