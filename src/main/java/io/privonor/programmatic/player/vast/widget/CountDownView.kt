/*
 * A countdown widget built as a frame holding a horizontal progress bar and a centered text label,
 * both sized to fill the whole frame.
 */
package io.privonor.programmatic.player.vast.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The countdown before a control is enabled: a progress bar with a label over it.
 */
class CountDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    var progress: ProgressBar? = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    var label: TextView? = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        // The bar is added before the label so the label draws on top of it, since a FrameLayout
        // draws later children above earlier ones.
        addView(progress, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
