/*
 * WebView calls JavascriptInterface methods on a background thread, so onClick reposts the click
 * to the main looper before the view model handles it.
 */
package sdk.core.internal.ui.vast.viewmodel

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import app.ad.viewmodel.AdViewModel

/**
 * The HTML companion's JavaScript interface: `Android.onClick(url)` opens the click-through.
 */
class WebBridge(private val viewModel: AdViewModel) {
    @JavascriptInterface
    fun onClick(url: String?) {
        Handler(Looper.getMainLooper()).post { viewModel.handleClick(url) }
    }
}
