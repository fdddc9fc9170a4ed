/*
 * Runs a password-reset dialog that starts by asking for an email address. The send button
 * switches to a loading state and starts a reset request through the injected data provider. That
 * request's subscriber then moves the dialog to a success state or to an error state, and the
 * error state's retry button returns to the starting input. Every button reaction is registered as
 * a state-and-button transition observer in onCreateDialog, before the base class builds the
 * dialog. The pending request is kept in a field so onDestroyView can cancel it.
 */
package de.fenvonia.onboarding.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.core.text.HtmlCompat
import de.fenvonia.aping.apiclient.ApingDataProvider
import de.fenvonia.aping.error.ApingUnauthorizedErrorSubscriber
import de.fenvonia.core.eventbus.subscribeOnUi
import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.core.views.StatusDialogFragment
import de.fenvonia.core.views.dialog.state.DialogState
import de.fenvonia.core.views.dialog.state.DialogStateKey
import de.fenvonia.onboarding.R
import de.fenvonia.tracking.TrackingController
import org.koin.android.ext.android.inject
import rx.Subscription

class ForgotPasswordDialogFragment : StatusDialogFragment() {
    /**
     * Replaced on each send click; onDestroyView unsubscribes it so the request's callbacks stop
     * changing state once the view is gone.
     */
    private var subscription: Subscription? = null

    private val dataProvider: ApingDataProvider by inject()
    private val trackingController: TrackingController by inject()

    /**
     * Reused by the error state's retry button, so a retry rebuilds the same empty email input.
     */
    override fun getStartingState(): DialogState =
        DialogState.InputDialogState(
            getString(R.string.password_forgot),
            getString(R.string.password_forgot_message),
            getString(R.string.email_address),
            getString(R.string.send),
            getString(R.string.cancel)
        )

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Observe the input dialog button clicks
        addDismissTransitionObserver(DialogStateKey.INPUT, DialogStateKey.NEGATIVE_BUTTON)

        // This send handler does four things in order: it logs the begin event, reads the typed
        // email, swaps in the loading state and then fires the request.
        addTransitionObserver(DialogStateKey.INPUT, DialogStateKey.POSITIVE_BUTTON) {
            trackingController.trackEvent("${getTrackingName()}_begin")

            // Read the current edit text value
            val currentInputValue =
                dialog?.findViewById<TextView?>(R.id.input_dialog_edit_text)?.text.toString()

            // The loading state replaces the input state while the request is pending.
            setState(DialogState.LoadingDialogState(R.string.password_forgot, R.string.please_wait))
            subscription = forgotPassword(currentInputValue)
        }

        // The positive button of the success dialog dismisses the dialog
        addDismissTransitionObserver(DialogStateKey.SUCCESS, DialogStateKey.POSITIVE_BUTTON)

        // Retry button click on error
        addTransitionObserver(DialogStateKey.ERROR, DialogStateKey.POSITIVE_BUTTON) {
            setState(getStartingState())
        }
        addDismissTransitionObserver(DialogStateKey.ERROR, DialogStateKey.NEGATIVE_BUTTON)

        return super.onCreateDialog(savedInstanceState)
    }

    override fun onDestroyView() {
        // Cancelling here stops a late response from calling setState or getString on a fragment
        // whose view has been destroyed.
        subscription?.unsubscribe()
        super.onDestroyView()
    }

    private fun forgotPassword(email: String): Subscription {
        return dataProvider.resetPassword(email)
            .subscribeOnUi(object : ApingUnauthorizedErrorSubscriber<Unit>() {

                // An unauthorized response gets the generic forgot-password error text, not a
                // server message.
                override fun onUnauthorized() {
                    val message = getString(R.string.password_forgot_error_message)
                    setErrorState(message)
                }

                override fun onErrorMessage(errorMessage: IFormattedMessage) {
                    // The formatted message is resolved against resources, with
                    // password_forgot_error_message passed in alongside it.
                    val message = errorMessage.getMessage(
                        resources,
                        R.string.password_forgot_error_message
                    )
                    setErrorState(message)
                }

                // Set the error state dialog with message
                private fun setErrorState(message: String) {
                    // The error state's retry and cancel buttons map to the ERROR observers set up
                    // in onCreateDialog.
                    setState(
                        DialogState.ErrorDialogState(
                            R.string.error,
                            message,
                            R.string.retry,
                            R.string.cancel
                        )
                    )
                }

                override fun onNext(t: Unit?) {
                    // With the tracking name below, this logs "forgot_password_end", paired with
                    // "forgot_password_begin" from the send click.
                    trackingController.trackEvent("${getTrackingName()}_end")
                    // The escaped email fills the placeholder in link_sent_message first, and the
                    // whole result is then parsed as HTML so markup in the resource renders.
                    val message = HtmlCompat.fromHtml(
                        String.format(getString(R.string.link_sent_message), TextUtils.htmlEncode(email)),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                    // The only button, util_ok, dismisses the dialog through the SUCCESS observer.
                    setState(
                        DialogState.SuccessDialogState(
                            R.string.link_sent,
                            message,
                            R.string.util_ok
                        )
                    )
                }
            })
    }

    /**
     * Prefix for both tracking events.
     */
    override fun getTrackingName() = "forgot_password"
}
