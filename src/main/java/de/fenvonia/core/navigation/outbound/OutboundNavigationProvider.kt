/*
 * Leaves the app for mail, the Play Store, the dialer or a browser, tracking an event for each
 * attempt before anything is launched. Every launch goes through showActivity, which throws
 * ActivityNotFoundException when no activity resolves the intent; each caller catches that and
 * shows an alert dialog that names the argument it could not open. The held context is set by
 * onCreate and cleared by onDestroy, so calls made outside that window only track the event and
 * neither launch nor show a dialog. The other lifecycle callbacks do nothing.
 */
package de.fenvonia.core.navigation.outbound

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import de.fenvonia.core.R
import de.fenvonia.core.util.DateUtils
import de.fenvonia.core.util.getAlertDialogBuilder
import de.fenvonia.core.util.tryLog
import de.fenvonia.core.util.versionInfoString
import de.fenvonia.tracking.TrackingController

/**
 * Default implementation of [OutboundNavigation].
 */
open class OutboundNavigationProvider(
    private val dateUtils: DateUtils,
    private val trackingController: TrackingController
) : OutboundNavigation {

    /**
     * Only non-null between onCreate and onDestroy; every launch and dialog is skipped while it is
     * null.
     */
    var context: Context? = null

    /**
     * The email argument must be a mailto URI, since MailTo.parse rejects other input.
     */
    override fun mailTo(email: String) {
        trackingController.trackEvent("leave_mail")
        // Stays null if the guarded block below does not finish building the intent.
        var intentMail: Intent? = null
        tryLog {
            // The address, subject and cc are read from the mailto URI's parts, so a plain address
            // without the scheme cannot be parsed.
            val mailto = MailTo.parse(email)
            intentMail = Intent(Intent.ACTION_SENDTO).apply {
                // A bare "mailto:" data URI with ACTION_SENDTO limits handlers to mail apps; the
                // recipient travels in EXTRA_EMAIL instead.
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, arrayOf(mailto.to))
                putExtra(Intent.EXTRA_SUBJECT, mailto.subject)
                // EXTRA_CC expects an array of addresses as well.
                mailto.cc?.let { putExtra(Intent.EXTRA_CC, arrayOf(it)) }
                context?.let {
                    // Records whether Google Play services are usable, so the prefilled body can
                    // state it.
                    val isGoogleAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(it) == ConnectionResult.SUCCESS
                    // The body is only prefilled when a context exists; it carries the app
                    // version, Android release, services status, device model and the current time
                    // from dateUtils.
                    putExtra(
                        Intent.EXTRA_TEXT,
                        it.getString(
                            R.string.email_body,
                            it.versionInfoString(),
                            Build.VERSION.RELEASE,
                            if (isGoogleAvailable) {
                                it.getString(R.string.email_available)
                            } else {
                                it.getString(R.string.email_unavailable)
                            },
                            Build.MODEL,
                            dateUtils.now()
                        )
                    )
                }
            }
        }
        try {
            // A missing intent is turned into ActivityNotFoundException so that it reaches the
            // same no-mail dialog as a missing mail app.
            showActivity(intentMail ?: throw ActivityNotFoundException())
        } catch (e: ActivityNotFoundException) {
            // Shows the original email argument, not the parsed address, in the dialog text.
            context?.let { ctx ->
                ctx.getAlertDialogBuilder()
                    .setTitle(R.string.util_no_mail_title)
                    .setMessage(String.format(ctx.getString(R.string.util_no_mail_description), email))
                    .setPositiveButton(R.string.util_ok, null)
                    .create()
                    .show()
            }
        }
    }

    override fun openPlayStore(packageName: String) {
        trackingController.trackEvent("leave_play_store")
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // The market scheme only resolves when a store app is installed; otherwise the dialog
            // below names the package.
            data = Uri.parse("market://details?id=$packageName")
        }
        try {
            showActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context?.let { ctx ->
                ctx.getAlertDialogBuilder()
                    .setTitle(R.string.util_no_play_title)
                    .setMessage(String.format(ctx.getString(R.string.util_no_play_description), packageName))
                    .setPositiveButton(R.string.util_ok, null)
                    .create()
                    .show()
            }
        }
    }

    override fun openTel(url: String) {
        trackingController.trackEvent("leave_phone")
        val callIntent = Intent(Intent.ACTION_DIAL).apply {
            // The url is parsed as given, so it must already carry its scheme; ACTION_DIAL opens
            // the dialer without placing the call.
            data = Uri.parse(url)
        }
        try {
            // The dial intent is wrapped in a chooser titled "Make call", and that chooser is what
            // showActivity resolves and starts.
            Intent.createChooser(callIntent, "Make call").apply {
                showActivity(this)
            }
        } catch (e: ActivityNotFoundException) {
            context?.let { ctx ->
                ctx.getAlertDialogBuilder()
                    .setTitle(R.string.util_no_phone_title)
                    .setMessage(String.format(ctx.getString(R.string.util_no_phone_description), url))
                    .setPositiveButton(R.string.util_ok, null)
                    .create()
                    .show()
            }
        }
    }

    override fun openBrowser(url: String) {
        trackingController.trackEvent("leave_browser")
        // Any scheme the url carries is passed on; whichever app resolves it opens it, not only
        // browsers.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            showActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context?.let { ctx ->
                ctx.getAlertDialogBuilder()
                    .setTitle(R.string.util_no_browser_title)
                    .setMessage(String.format(ctx.getString(R.string.util_no_browser_description), url))
                    .setPositiveButton(R.string.util_ok, null)
                    .create()
                    .show()

            }
        }
    }

    /**
     * Starts the given intent if an activity can handle it.
     *
     * @param intent Intent to start.
     * @throws ActivityNotFoundException if no activity can handle it, for the caller's dialog.
     */
    protected open fun showActivity(intent: Intent) {
        // With no context, this returns silently: nothing starts and nothing is thrown, so callers
        // show no dialog.
        context?.let { ctx ->
            if (intent.resolveActivity(ctx.packageManager) != null) {
                // Resolution is checked first so that a missing handler becomes an exception the
                // caller turns into a dialog; startActivity itself runs inside tryLog.
                tryLog { ContextCompat.startActivity(ctx, intent, null) }
            } else {
                // This is the exception each public method catches to show its no-app dialog.
                throw ActivityNotFoundException()
            }
        }
    }

    /**
     * @inheritdoc
     */
    override fun onCreate(context: Context?, savedInstanceState: Bundle?) {
        // Must run before any outbound call can launch an activity or show a dialog.
        this.context = context
    }

    /**
     * @inheritdoc
     */
    override fun onDestroy() {
        // Dropping the context here stops it from being held after destroy; later calls then only
        // track their event.
        this.context = null
    }

    /**
     * @inheritdoc
     */
    override fun onLowMemory() {
        // Nothing to do
    }

    /**
     * @inheritdoc
     */
    override fun onPause() {
        // Nothing to do
    }

    /**
     * @inheritdoc
     */
    override fun onResume() {
        // Nothing to do
    }

    /**
     * @inheritdoc
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        // Nothing to do
    }

    /**
     * @inheritdoc
     */
    override fun onStart() {
        // Nothing to do
    }

    /**
     * @inheritdoc
     */
    override fun onStop() {
        // Nothing to do
    }
}
