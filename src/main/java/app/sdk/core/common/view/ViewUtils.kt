package app.sdk.core.common.view

import android.view.View

object ViewUtils {
    fun gone(view: View) {
        view.visibility = View.GONE
    }
}
