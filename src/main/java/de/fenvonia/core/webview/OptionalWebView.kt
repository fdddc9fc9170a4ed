/*
 * Hosts either a real web view or a fallback inside a frame layout and forwards every call to
 * whichever behaviour was picked. The choice is made once, when the view is created. The default
 * behaviour is tried first, and any exception while building it switches to the fallback. Saved
 * state is nested under one key, so the behaviour's own keys stay apart from the host bundle's.
 */
package de.fenvonia.core.webview

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import de.fenvonia.core.webview.state.DefaultWebViewBehaviour
import de.fenvonia.core.webview.state.FallbackWebViewBehaviour
import de.fenvonia.core.webview.state.WebViewBehaviour

import timber.log.Timber

class OptionalWebView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private lateinit var webViewBehaviour: WebViewBehaviour

    init {
        // An exception thrown while constructing the default behaviour comes before its view is
        // added, so only the fallback view ends up in the frame.
        webViewBehaviour = try {
            DefaultWebViewBehaviour(context).apply { setupBehaviour(this) }
        } catch (e: Exception) {
            Timber.w(e)
            FallbackWebViewBehaviour(context).apply { setupBehaviour(this) }
        }
    }

    private fun setupBehaviour(behaviour: WebViewBehaviour) {
        webViewBehaviour = behaviour
        addView(behaviour.view)
    }

    fun configureWebView(lambda: WebView.() -> Unit) {
        webViewBehaviour.configureWebView(lambda)
    }

    fun restoreState(savedInstanceState: Bundle) {
        // If nothing was saved under the key, the behaviour restores from an empty bundle instead
        // of failing.
        val viewBundle = savedInstanceState.getBundle(BEHAVIOUR_STATE_KEY) ?: Bundle.EMPTY
        webViewBehaviour.restoreState(viewBundle)
    }

    fun saveState(outState: Bundle) {
        val viewBundle = Bundle()
        webViewBehaviour.saveState(viewBundle)
        outState.putBundle(BEHAVIOUR_STATE_KEY, viewBundle)
    }

    fun loadUrl(url: String) {
        webViewBehaviour.loadUrl(url)
    }

    fun setWebViewClient(webViewClient: WebViewClient) {
        webViewBehaviour.setWebViewClient(webViewClient)
    }

    companion object {
        private const val BEHAVIOUR_STATE_KEY = "optionalwebview.behaviour"
    }
}
