/*
 * Puts a confirm step in front of the booking dialog for one bike. The dialog starts in a confirm
 * state whose message carries the bike number that newInstance stored in the arguments. Cancel
 * closes the dialog. Confirm switches the same dialog to the parent's starting state and then runs
 * startBookingAction.
 */
package de.fenvonia.camerarent

import android.app.Dialog
import android.os.Bundle
import de.fenvonia.bookings.BookingDialogFragment
import de.fenvonia.core.views.dialog.state.DialogState
import de.fenvonia.core.views.dialog.state.DialogStateKey
import de.fenvonia.directrent.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * A confirmation booking dialog fragment for camera rent.
 */
open class ConfirmationBookingDialogFragment : BookingDialogFragment() {

    /**
     * Called after the user confirms, once the dialog has switched to the booking state; the
     * default does nothing, so callers set it before the positive button can be pressed.
     */
    var startBookingAction: () -> Unit = {}

    override fun getStartingState(): DialogState =
        DialogState.ConfirmDialogState(
            title = R.string.booking,
            message = getString(
                R.string.book_confirm_message,
                arguments?.getString("ConfirmationBookingDialogFragment.bike.number") ?: ""
            ),
            positiveButtonText = R.string.book_action,
            negativeButtonText = R.string.cancel,
        )

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also {
            // Cancel on the confirm step closes the dialog instead of moving it to another state.
            addDismissTransitionObserver(
                fromDialogState = DialogStateKey.CONFIRM,
                toDialogState = DialogStateKey.NEGATIVE_BUTTON,
            )
            // Confirm sets the parent class's starting state (super, not this override, which
            // would show the confirm step again), so the same dialog goes on into booking before
            // the action runs.
            addTransitionObserver(
                fromDialogState = DialogStateKey.CONFIRM,
                toDialogState = DialogStateKey.POSITIVE_BUTTON
            ) {
                // Start booking dialog
                state = super.getStartingState()

                startBookingAction.invoke()
            }
        }
    }

    /**
     * Companion object for the [ConfirmationBookingDialogFragment].
     */
    companion object : KoinComponent {

        /**
         * Creates a new instance for the given bike number.
         */
        fun newInstance(bikeNumber: String): ConfirmationBookingDialogFragment =
            get<ConfirmationBookingDialogFragment>().apply {
                // This key must match the one getStartingState reads, or the message loses the
                // bike number.
                arguments = Bundle().apply {
                    putString("ConfirmationBookingDialogFragment.bike.number", bikeNumber)
                }
            }
    }
}
