/*
 * Turns the dialog's current content into an error display without inflating a new layout. It
 * therefore requires the layout already shown to contain title, message, buttons_container,
 * lottie_load_result and both buttons, or the lookups fail. The buttons send virtual button states
 * back into the state machine, and the dialog cannot be cancelled while the error shows.
 */
package de.fenvonia.core.views.dialog.transition

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import de.fenvonia.core.R
import de.fenvonia.core.views.LottieLoadWithResult
import de.fenvonia.core.views.dialog.state.DialogState
import de.fenvonia.core.views.dialog.state.DialogStateMachine

open class AnyToErrorTransition : StateTransition {
    override fun execute(
        dialogStateFrom: DialogState,
        dialogStateTo: DialogState,
        dialog: Dialog,
        dialogStateMachine: DialogStateMachine
    ): DialogState {
        // The target must be an ErrorDialogState, otherwise the cast throws.
        val dialogState: DialogState.ErrorDialogState = dialogStateTo as DialogState.ErrorDialogState

        dialog.findViewById<TextView>(R.id.title).visibility = TextView.VISIBLE
        dialog.findViewById<TextView>(R.id.message).visibility = TextView.VISIBLE
        dialog.findViewById<TextView>(R.id.title).setText(dialogState.title)
        dialog.findViewById<TextView>(R.id.message).setText(dialogState.message)
        dialog.findViewById<ScrollView>(R.id.buttons_container).visibility = ScrollView.VISIBLE
        // Hides the loading animation so the text and buttons replace it in the same layout.
        dialog.findViewById<LottieLoadWithResult>(R.id.lottie_load_result).visibility =
            View.GONE

        val negativeButtonText: Int? = dialogState.negativeButtonText
        dialog.findViewById<Button>(R.id.positiveButton)
            .setText(dialogState.positiveButtonText)
        // A null negative text means a single-button error. The negative button is hidden, but its
        // click listener is still set below.
        if (negativeButtonText == null) {
            dialog.findViewById<Button>(R.id.negativeButton).visibility = Button.GONE
        } else {
            dialog.findViewById<Button>(R.id.negativeButton).visibility = Button.VISIBLE
            dialog.findViewById<Button>(R.id.negativeButton)
                .setText(negativeButtonText)
        }

        dialog.findViewById<Button>(R.id.positiveButton).setOnClickListener {
            dialogStateMachine.transitionTo(
                dialogState = DialogState.VirtualPositiveButtonState,
                dialog = dialog
            )
        }
        dialog.findViewById<Button>(R.id.negativeButton).setOnClickListener {
            dialogStateMachine.transitionTo(
                dialogState = DialogState.VirtualNegativeButtonState,
                dialog = dialog
            )
        }
        // Back press and outside touch are ignored, so the error can only be left through its
        // buttons.
        dialog.setCancelable(false)
        dialog.setOnCancelListener(null)

        return dialogState
    }
}
