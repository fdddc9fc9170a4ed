/*
 * Wraps one platform web view and passes each behaviour call straight to it. Saving, restoring,
 * configuring, loading and the client therefore all act on that single instance.
 */
package de.fenvonia.core.webview.state

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import de.fenvonia.core.R

class DefaultWebViewBehaviour(context: Context) : WebViewBehaviour {

    /**
     * A fixed id lets the view system match saved view state to this web view.
     */
    private val webView = WebView(context).apply { id = R.id.webview_default }

    override val view: View
        get() = webView

    override fun restoreState(savedInstanceState: Bundle) {
        webView.restoreState(savedInstanceState)
    }

    override fun saveState(outState: Bundle) {
        webView.saveState(outState)
    }

    override fun configureWebView(lambda: WebView.() -> Unit) {
        webView.lambda()
    }

    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    override fun setWebViewClient(webViewClient: WebViewClient) {
        webView.webViewClient = webViewClient
    }
}
