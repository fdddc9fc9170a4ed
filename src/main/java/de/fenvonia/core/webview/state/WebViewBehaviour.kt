/*
 * Common contract for the real and the fallback web view, so the host can forward calls without
 * knowing which one it holds.
 */
package de.fenvonia.core.webview.state

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

interface WebViewBehaviour {
    val view: View

    fun restoreState(savedInstanceState: Bundle)
    fun saveState(outState: Bundle)
    fun configureWebView(lambda: WebView.() -> Unit)
    fun loadUrl(url: String)
    fun setWebViewClient(webViewClient: WebViewClient)
}
