package app.ui.mraid.viewmodels

import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.mraid.MraidAction
import app.util.Logger
import io.privonor.programmatic.R
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.Locale

internal class MraidWebViewClient (private val viewModel: MraidViewModel) : WebViewClient() {
    /**
     * Once the page is loaded, marks the cached ad as shown, sends the billing notification
     * and initializes the bridge state in the webview
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        // Status and billing are skipped when no cached ad was found, but notifyShow below still
        // reads requestAdResponse.
        viewModel.cachedAd?.let { cachedAd ->
            viewModel.metadataRepository.setAdStatus(
                viewModel.placementId,
                cachedAd.requestId,
                cachedAd.adResponse.placement.type
            )
            viewModel.billingRepository.sendBillingNotify(cachedAd.adResponse)
        }

        // Commands are queued as viewable, ready, state, then supported features; the state is
        // DEFAULT lowercased to 'default', and Locale.US keeps that lowercasing the same under
        // every device locale.
        viewModel.jsEvents.value = "privonorBridge.setIsViewable(true)"
        viewModel.jsEvents.value  = "privonorBridge.notifyReadyEvent();"
        val currentState = ViewState.DEFAULT.name.lowercase(Locale.US)
        viewModel.jsEvents.value = "privonorBridge.setState('$currentState')"
        viewModel.jsEvents.value =
            "privonorBridge.setSupports(false, false, false, false, false)"

        //Notify show listeners for this placement type
        viewModel.notifyRepository.notifyShow(viewModel.requestAdResponse.placement.type)
        //Reset info for new ad
        viewModel.stateEvent.value = null
        viewModel.loadedEvent.value = false

        super.onPageFinished(view, url)
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        Logger.error("onReceivedHttpError: request: $request and error: $errorResponse")
        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail?
    ): Boolean {
        Logger.error("onRenderProcessGone: detail: $detail")
        return super.onRenderProcessGone(view, detail)
    }


    /**
     * Intercepts the request to load the mraid.js from the local [raw] resource folder
     */
    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        val url = request?.url
        // Matches on the last path segment alone, so a request for any host or path ending in
        // mraid.js gets the local script.
        return if (url != null && viewModel.mraidScriptName == url.lastPathSegment) {
            val inputStream: InputStream =
                viewModel.app.resources.openRawResource(R.raw.mraid)
            val buffer = inputStream.use {
                ByteArray(it.available()).apply {
                    it.read(this)
                }
            }
            // Strips leading whitespace from each line, which also drops blank lines, then removes
            // lines starting with // that a newline follows; "  // a\n  x=1;\n" becomes
            // "\nx=1;\n", which is prefixed with javascript: and served as UTF-8.
            WebResourceResponse(
                "text/javascript",
                "UTF-8",
                ByteArrayInputStream(
                    "javascript:${
                        String(buffer).replace(Regex("(?m)^\\s+"), "")
                            .replace(Regex("(?m)^//.*(?=\\n)"), "")
                    }"
                        .toByteArray()
                )
            )
        } else super.shouldInterceptRequest(view, request)
    }

    /**
     * Intercepts loading of the webview and handles mraid:// URLs. The host is mapped to a
     * bridge method (or UNKNOWN), which is passed to the view model, and the bridge is told
     * that the native call is complete
     */
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {

        // Requests without a URL fall through to default handling.
        val uri = request?.url ?: return super.shouldOverrideUrlLoading(view, request)
        if (COMMAND_MRAID == uri.scheme) {
            when (uri.scheme) {
                COMMAND_MRAID -> {
                    val command = uri.host
                    // The host must equal an action's protocolName exactly; any other host becomes
                    // UNKNOWN, which the view model still tracks and forwards as a method event.
                    val action = MraidAction.values().find { it.protocolName == command }
                        ?: MraidAction.UNKNOWN

                    // Only close and open map to a tracking event name; every other action tracks
                    // an empty name.
                    val event = when (action) {
                        MraidAction.CLOSE -> "CLOSE"
                        MraidAction.OPEN -> "CLICKTRACKING"
                        else -> ""
                    }
                    viewModel.handleBridgeCall(action, uri, event)
                    // Queued after the view model has handled the call, passing the resolved
                    // action's protocolName.
                    viewModel.jsEvents.value =
                        "window.privonorBridge.nativeCallComplete('${action.protocolName}')"
                    // Returning true stops the web view from navigating to the mraid URL.
                    return true
                }
            }
            return true
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    companion object {
        private const val COMMAND_MRAID = "mraid"
    }
}
