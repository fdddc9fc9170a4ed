/*
 * Shows the registration web page in a WebView and reacts to the JSON messages the page posts
 * through a JavaScript bridge. The URL is built from the current base URL and the analytics flag.
 * The page is loaded only on first creation; after recreation the WebView restores its saved state
 * instead. Success or leave messages record a tracking event and complete to Login, and failures
 * show an error dialog. Back presses go through an OnBackStrategy, which asks for confirmation
 * until the user chooses to leave.
 */
package de.fenvonia.onboarding.registration

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog

import com.google.gson.Gson

import de.fenvonia.aping.util.AppModeProvider
import de.fenvonia.core.fragments.onboarding.OnboardingFragment
import de.fenvonia.core.fragments.onboarding.OnboardingTarget
import de.fenvonia.core.navigation.outbound.OutboundNavigation
import de.fenvonia.core.navigation.strategy.onback.OnBackStrategy
import de.fenvonia.core.navigation.strategy.onback.ShouldGoBackStrategy
import de.fenvonia.core.navigation.strategy.onback.ShowConfirmationDialogStrategy
import de.fenvonia.core.util.getAlertDialogBuilder
import de.fenvonia.core.webview.GenericWebViewClient
import de.fenvonia.core.webview.OptionalWebView
import de.fenvonia.onboarding.R
import de.fenvonia.tracking.AnalyticMode
import de.fenvonia.tracking.TrackingController

import org.koin.android.ext.android.getDefaultScope
import org.koin.android.ext.android.inject

open class RegistrationFragment : OnboardingFragment(R.layout.fragment_registration) {

    private lateinit var backStrategy: OnBackStrategy
    private lateinit var registrationUrl: String

    private val trackingController: TrackingController by inject()

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backStrategy = ShowConfirmationDialogStrategy()
        // This must be set before getWebViewClient runs on the next line, because
        // RegistrationWebViewClient captures the URL and reading the lateinit field earlier would
        // throw.
        registrationUrl = createRegisterUrl()

        // Restored history replaces loading: the savedInstanceState check further down skips
        // loadUrl, so the page is not loaded again over the restored one.
        savedInstanceState?.let { state -> requireView().findViewById<OptionalWebView>(R.id.wv_registration).restoreState(state) }

        requireView().findViewById<OptionalWebView>(R.id.wv_registration).setWebViewClient(getWebViewClient())
        requireView().findViewById<OptionalWebView>(R.id.wv_registration).configureWebView {
            this.settings.javaScriptEnabled = true
            // Page script calls postMessage on the object registered under this name. WebView
            // calls such methods on a background thread, not the main thread.
            this.addJavascriptInterface(RegistrationJavaScriptInterface(this@RegistrationFragment), "javascriptMessageHandler")
            this.isVerticalScrollBarEnabled = false
            this.isHorizontalScrollBarEnabled = false
        }

        if (savedInstanceState == null) {
            requireView().findViewById<OptionalWebView>(R.id.wv_registration).loadUrl(registrationUrl)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes the WebView state into the bundle that onViewCreated later passes to
        // restoreState.
        requireView().findViewById<OptionalWebView>(R.id.wv_registration).saveState(outState)
    }

    protected open fun getWebViewClient(): WebViewClient {
        val outboundNavigation = getDefaultScope().get<OutboundNavigation>()
        return RegistrationWebViewClient(registrationUrl, outboundNavigation)
    }

    protected open fun onRegistrationComplete() {
        // With the default tracking name, the event sent is "register_success".
        trackingController.trackEvent("${getTrackingName()}_success")
        complete(OnboardingTarget.Login)
    }

    protected open fun createRegisterUrl(): String {
        // The flag is sent as text, for example "true" when AnalyticMode.isEnable is set.
        val trackingParameter = if (AnalyticMode.isEnable) "true" else "false"
        val baseUrl = getDefaultScope().get<AppModeProvider>().getCurrentApingModeBaseUrl()
        // The format string is filled in order: base URL first, then the tracking flag.
        return String.format(getString(R.string.registration_url), baseUrl, trackingParameter)
    }

    private fun showConfirmationDialog() {
        context?.let {
            it.getAlertDialogBuilder()?.setTitle(R.string.leave_registration_title)
                ?.setMessage(R.string.leave_registration_text)
                ?.setCancelable(true)
                ?.setPositiveButton(R.string.leave) { _, _ ->
                    backStrategy = ShouldGoBackStrategy()
                    // The strategy is swapped before back is triggered again, so this second back
                    // press passes without showing the dialog again.
                    activity?.onBackPressed()
                }
                ?.setNeutralButton(R.string.cancel) { dialog, _ -> dialog?.cancel() }
                ?.show()
        }
    }

    private fun showErrorDialog(message: String?) {
        // Called from the JavaScript bridge thread, so the dialog is created and shown on the UI
        // thread.
        runOnUiThread {
            createErrorDialog(message)?.show()
        }
    }

    protected open fun createErrorDialog(message: String?): AlertDialog? {
        return context?.let {
            it.getAlertDialogBuilder()?.setTitle(R.string.error)
                ?.setMessage(message)
                ?.setCancelable(true)
                ?.setPositiveButton(android.R.string.ok) { dialog: DialogInterface?, _: Int -> dialog?.cancel() }
                ?.create()
        }
    }

    override fun onBackPressed(): Boolean {
        // Returns the strategy's answer and shows the confirmation dialog only when it is true.
        return backStrategy.shouldShowConfirmDialog().apply {
            if (this) {
                showConfirmationDialog()
            }
        }
    }

    // Receives JSON messages posted by the registration page's JavaScript.
    inner class RegistrationJavaScriptInterface(private val fragment: RegistrationFragment) {

        @JavascriptInterface
        fun postMessage(json: String?) {
            // The JSON is parsed as a generic map; the values are looked up by key below.
            val message = Gson().fromJson(json, Map::class.java)

            // An empty JSON object shows the raw message text in the error dialog.
            if(message.isEmpty()){
                fragment.showErrorDialog(json)
                return
            }

            // "registrationLeave" also completes to Login, and unknown ids are ignored. For a
            // failure without an "error" key, toString gives the text "null".
            when (message["id"]) {
                "registrationSuccess", "registrationLeave" -> fragment.onRegistrationComplete()
                "registrationFailure" -> fragment.showErrorDialog(message["error"].toString())
            }
        }

    }

    /**
     * Receives the registration URL so that isExternal can compare each loaded URL against it.
     */
    class RegistrationWebViewClient(private val registrationUrl: String,
                                    outboundNavigation: OutboundNavigation
    )
        : GenericWebViewClient(outboundNavigation) {

        // Every URL other than the registration page is treated as external.
        override fun isExternal(url: String): Boolean {
            // The comparison ignores case but otherwise needs an exact match, so the registration
            // URL with an extra query string counts as external.
            return !registrationUrl.equals(url, ignoreCase = true)
        }

    }

    override fun getTrackingName(): String = "register"

}
