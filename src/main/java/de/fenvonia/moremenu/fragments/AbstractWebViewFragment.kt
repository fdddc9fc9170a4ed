/*
 * Shows a titled web page inside a fragment. Once the view exists, it sets up the toolbar with a
 * back button that dismisses the fragment. It then builds the page URL by formatting a string
 * resource with the current app-mode base URL and adding an embedded-mode query parameter. That
 * URL is loaded into a web view with its cache cleared and JavaScript enabled. Subclasses supply
 * only the title and URL resources, and LoadingWebViewClient crossfades from the progress view to
 * the web view when a page finishes.
 */
package de.fenvonia.moremenu.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import de.fenvonia.aping.util.AppModeProvider
import de.fenvonia.core.fragments.BasePhoneFragment
import de.fenvonia.core.navigation.outbound.OutboundNavigation
import de.fenvonia.core.util.crossfade
import de.fenvonia.core.views.ToolbarView
import de.fenvonia.core.webview.GenericWebViewClient
import de.fenvonia.core.webview.OptionalWebView
import de.fenvonia.moremenu.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

abstract class AbstractWebViewFragment(
    private val titleResource: Int,
    private val baseUrlResource: Int
) : BasePhoneFragment(R.layout.fragment_webview), KoinComponent {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both setup steps call requireView, so they must run here, after super.onViewCreated, and
        // not earlier in the lifecycle.
        setupToolbar()
        setupWebView()
    }

    private fun setupToolbar() {
        requireView().findViewById<ToolbarView>(R.id.toolbar).run {
            showBackButton(true, false)
            setOnBackPressedListener { this@AbstractWebViewFragment.dismissFragment() }
            setCurrentTitle(titleResource)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected open fun setupWebView() {
        val loadingUrl = getLoadingUrl()
        requireView().findViewById<OptionalWebView>(R.id.webview).run {
            setWebViewClient(getWebViewClient())
            configureWebView {
                clearCache(true)
                settings.javaScriptEnabled = true
            }
            loadUrl(loadingUrl)
        }
    }

    private fun getLoadingUrl(): String {
        val currentApingModeBaseUrl = get<AppModeProvider>().getCurrentApingModeBaseUrl()
        val baseUrl = String.format(resources.getString(baseUrlResource), currentApingModeBaseUrl)

        return "${baseUrl}?rmd=embedded"
    }

    protected open fun getWebViewClient(): WebViewClient {
        return LoadingWebViewClient(this, get())
    }

    class LoadingWebViewClient(
        private val containingFragment: AbstractWebViewFragment,
        outboundNavigation: OutboundNavigation
    ) : GenericWebViewClient(outboundNavigation) {

        /**
         * These views are looked up with requireView when the client is constructed, so the client
         * may only be created once the fragment's view exists, as it is inside setupWebView.
         */
        private val progressBar =
            containingFragment.requireView().findViewById<View>(R.id.progress_view)
        private val webView = containingFragment.requireView().findViewById<View>(R.id.webview)

        private val animationDuration =
            containingFragment.resources.getInteger(R.integer.anim_short_duration).toLong()

        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            // Once the fragment is detached, returning false lets the WebView load the URL itself
            // instead of handing it to GenericWebViewClient's navigation handling.
            if (!containingFragment.isAdded) {
                return false
            }

            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            crossfade(progressBar, webView, duration = animationDuration)
        }
    }
}
