/*
 * Holds the screen, root view, default ad and current ad rectangles in both pixels and
 * density-independent pixels. setSourceRect maps a source name to its pixel Rect and its dip Rect,
 * writes the pixel bounds, then derives the dip bounds from them with pxToDip. The Rect objects
 * passed to the constructor are changed in place.
 */
package app.ui.mraid

import android.graphics.Rect

class ViewportRects(
    val density: Float,
    val screenRect: Rect,
    val screenRectDips: Rect,
    val rootViewRect: Rect,
    val rootViewRectDips: Rect,
    val currentAdRect: Rect,
    val currentAdRectDips: Rect,
    val defaultAdRect: Rect,
    val defaultAdRectDips: Rect
){

    fun setSourceRect(sourceStr: String, x: Int, y: Int, width: Int, height: Int) {
        val sourceRect = getSourceRectFromSourceString(sourceStr)
        // Names other than screen, root_view, default_view and current_view leave every rect
        // unchanged.
        if (sourceRect != null) {
            // set new px rect values
            sourceRect.set(x, y, x + width, y + height)
            // set rescaled dip rect values
            val sizeRectDips = getRectDipsFromSourceString(sourceStr)
            if(sizeRectDips != null){
                // Each dip edge comes from the pixel edge. For example, x 10, y 20, width 300 and
                // height 250 at density 2 give pixels (10, 20, 310, 270) and dips (5, 10, 155,
                // 135).
                sizeRectDips.set(
                    pxToDip(sourceRect.left, density),
                    pxToDip(sourceRect.top, density),
                    pxToDip(sourceRect.right, density),
                    pxToDip(sourceRect.bottom, density)
                )
            }
        }
    }

    /**
     * Gives the width and height, for example "320, 50" for a 320 by 50 rect.
     */
    fun formatSize(r: Rect): String {
        return r.width().toString() + ", " + r.height()
    }

    fun pxToDip(px: Int, density: Float): Int {
        // Adding 0.5 before truncating rounds non-negative values to the nearest whole number: 301
        // px at density 2 is 150.5, plus 0.5 gives 151.
        return (px / density + 0.5).toInt()
    }

    private fun getSourceRectFromSourceString(sourceName: String): Rect? {
        return when (sourceName) {
            "screen" -> screenRect
            "root_view" -> rootViewRect
            "default_view" -> defaultAdRect
            "current_view" -> currentAdRect
            else -> null
        }
    }

    private fun getRectDipsFromSourceString(sourceName: String): Rect? {
        return when (sourceName) {
            "screen" -> screenRectDips
            "root_view" -> rootViewRectDips
            "default_view" -> defaultAdRectDips
            "current_view" -> currentAdRectDips
            else -> null
        }
    }

}
