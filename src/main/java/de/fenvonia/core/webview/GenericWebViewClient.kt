/*
 * Routes link clicks in a web view to outbound navigation. Returning true means the URL was handed
 * off; returning false lets the web view load it itself.
 */
package de.fenvonia.core.webview

import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

import de.fenvonia.core.navigation.outbound.OutboundNavigation

abstract class GenericWebViewClient(private val outboundNavigation: OutboundNavigation) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        when {
            url.startsWith("mailto:") -> outboundNavigation.mailTo(url)
            url.startsWith("tel:") -> outboundNavigation.openTel(url)
            url.startsWith("https://play.google.com/store/apps/") -> {
                // A store link with no id parameter is not handed off but loaded in the view.
                val id = Uri.parse(url).getQueryParameter("id") ?: return false
                outboundNavigation.openPlayStore(id)
            }
            isExternal(url) -> outboundNavigation.openBrowser(url)
            else -> return false
        }
        return true
    }

    /**
     * By default every remaining URL opens in the browser. Subclasses override this to keep pages
     * inside the view.
     */
    open fun isExternal(url: String): Boolean = true
}
