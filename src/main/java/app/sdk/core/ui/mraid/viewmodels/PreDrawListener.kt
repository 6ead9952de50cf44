/*
 * Once registered as a pre-draw listener, it lets every pass through while the view is still
 * zero-sized. On the first pass where both sides are positive, it unregisters itself, writes the
 * size into the two IntRefs and the DisplayMetrics, and invokes callback.
 */
package app.sdk.core.ui.mraid.viewmodels

import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import kotlin.jvm.internal.Ref

/**
 * Waits for the view's first size, records it in the holders and the metrics, and then calls back
 * once.
 */
class PreDrawListener(
    private val view: View,
    private val width: Ref.IntRef,
    private val height: Ref.IntRef,
    private val displayMetrics: DisplayMetrics,
    private val callback: (View, DisplayMetrics) -> Unit
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Returning true lets the frame draw even while the size is still unknown.
        if (view.width <= 0 || view.height <= 0) return true
        // Unregistering before the callback ensures that a later pass cannot report the size a
        // second time.
        view.viewTreeObserver.removeOnPreDrawListener(this)
        width.element = view.width
        height.element = view.height
        displayMetrics.widthPixels = width.element
        displayMetrics.heightPixels = height.element
        callback(view, displayMetrics)
        return true
    }
}
