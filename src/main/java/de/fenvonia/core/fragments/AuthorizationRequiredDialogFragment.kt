/*
 * Asks the user to log in and offers a route to onboarding. Creating the dialog wires its
 * unauthorized state's buttons, and the companion helper can instead take over a status dialog
 * that is already showing. In both paths the positive button opens onboarding if the activity
 * supports it, sends on CloseBookingsBus and dismisses; the negative button only dismisses.
 */
package de.fenvonia.core.fragments

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import de.fenvonia.core.R
import de.fenvonia.core.eventbus.CloseBookingsBus
import de.fenvonia.core.navigation.INavigationActivity
import de.fenvonia.core.views.StatusDialogFragment
import de.fenvonia.core.views.dialog.state.DialogState
import de.fenvonia.core.views.dialog.state.DialogStateKey
import de.fenvonia.tracking.TrackingController

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

open class AuthorizationRequiredDialogFragment : StatusDialogFragment() {

    override fun getTrackingName(): String = "unauthorized_dialog"

    override fun getStartingState(): DialogState = DialogState.UnauthorizedDialogState

    /**
     * The observers are attached each time the dialog is created, so they are in place before any
     * button press on the unauthorized state.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState).apply {
        addTransitionObserver(DialogStateKey.UNAUTHORIZED, DialogStateKey.POSITIVE_BUTTON) {
            val activity = activity
            if (activity is INavigationActivity) {
                activity.showOnboarding()
            }
            CloseBookingsBus.send(Unit)
            setState(DialogState.DismissDialogState)
        }
        addDismissTransitionObserver(DialogStateKey.UNAUTHORIZED, DialogStateKey.NEGATIVE_BUTTON)
    }

    companion object : KoinComponent {

        /**
         * Does nothing when the activity is null.
         */
        fun showLoginRequiredDialog(activity: AppCompatActivity?) {
            // Reuse a status dialog that is already shown instead of stacking a second one
            val dialogFragment = activity?.supportFragmentManager?.fragments?.find { it is StatusDialogFragment }
            (dialogFragment as? StatusDialogFragment)?.apply {
                // Only a loading dialog is taken over. A status dialog that exists but is not
                // loading makes apply return non-null, so the run fallback is skipped and nothing
                // new is shown.
                if (this.isLoading()) {
                    get<TrackingController>().setFragmentAsCurrentScreen(activity, "unauthorized_dialog")
                    // Removes the loading flow's observers so that only the login and cancel
                    // handlers below react to the buttons.
                    clearTransitionObservers()
                    // This is the same positive-button sequence as in onCreateDialog, but keyed on
                    // the ERROR state the dialog is switched into here.
                    addTransitionObserver(DialogStateKey.ERROR, DialogStateKey.POSITIVE_BUTTON) {
                        val activity = activity
                        if (activity is INavigationActivity) {
                            activity.showOnboarding()
                        }
                        CloseBookingsBus.send(Unit)
                        setState(DialogState.DismissDialogState)
                    }
                    addDismissTransitionObserver(DialogStateKey.ERROR, DialogStateKey.NEGATIVE_BUTTON)
                    // Observers are registered before this state change, so the error dialog's
                    // buttons are already handled when it appears.
                    setState(
                        DialogState.ErrorDialogState(
                            R.string.error,
                            getString(R.string.message_not_logged_in),
                            R.string.login,
                            R.string.cancel
                        )
                    )
                }
            } ?: run {
                // Reached only when no StatusDialogFragment is attached. The instance comes from
                // Koin and is shown only for a non-null activity.
                get<AuthorizationRequiredDialogFragment>().apply {
                    if (activity != null) {
                        show(activity.supportFragmentManager, "authorizationrequired")
                    }
                }
            }
        }
    }
}
