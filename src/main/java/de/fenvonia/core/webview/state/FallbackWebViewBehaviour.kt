/*
 * Stands in for a web view by showing text that names the requested URL and a button that opens it
 * in the external browser. Only the last loaded URL is kept, and it is saved and restored as a
 * string. Each load also calls onPageFinished on the stored client, so code waiting for a page to
 * finish still proceeds.
 */
package de.fenvonia.core.webview.state

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView

import de.fenvonia.core.R
import de.fenvonia.core.navigation.outbound.OutboundNavigation

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class FallbackWebViewBehaviour(context: Context) : WebViewBehaviour, KoinComponent {

    private val rootView: View = LayoutInflater
        .from(context)
        .inflate(R.layout.view_fallback_webview, null, false)
        .apply {
            findViewById<Button>(R.id.webview_fallback_confirm).setOnClickListener {
                // The URL is read when the button is tapped, so it is always the most recently
                // loaded one.
                get<OutboundNavigation>().openBrowser(url)
            }
        }
    private var url: String = ""
    private var webViewClient: WebViewClient? = null

    override val view: View
        get() = rootView

    override fun restoreState(savedInstanceState: Bundle) {
        // Shows the saved URL as a load does; keeps the current URL if the bundle has no saved value.
        savedInstanceState.getString(URL_STATE_KEY)?.let { loadUrl(it) }
    }

    override fun saveState(outState: Bundle) {
        outState.putString(URL_STATE_KEY, url)
    }

    override fun configureWebView(lambda: WebView.() -> Unit) {
        // No-op, no WebView instance available
    }

    override fun loadUrl(url: String) {
        this.url = url.removeSuffix("?rmd=embedded")
        rootView.findViewById<TextView>(R.id.webview_fallback_info)
            .text = rootView.context.getString(R.string.util_no_webview_link_description, this.url)

        // We simulate a page_finished event
        webViewClient?.onPageFinished(null, this.url)
    }

    override fun setWebViewClient(webViewClient: WebViewClient) {
        this.webViewClient = webViewClient
    }

    companion object {
        private const val URL_STATE_KEY = "webview.fallback.url"
    }
}
