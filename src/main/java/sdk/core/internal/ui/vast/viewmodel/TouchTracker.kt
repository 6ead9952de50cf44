/*
 * A touch listener that copies the raw screen coordinates of the down and up events into the view
 * model's points.
 */
package sdk.core.internal.ui.vast.viewmodel

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import app.ad.viewmodel.AdViewModel

/**
 * Records where a touch went down and up on the screen, for the click extras of tracking events;
 * the touch itself is left to the view.
 */
class TouchTracker(private val viewModel: AdViewModel) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> viewModel.downPoint.set(event.rawX, event.rawY)
            MotionEvent.ACTION_UP -> viewModel.upPoint.set(event.rawX, event.rawY)
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false
    }
}
