/*
 * Builds a fresh confirm layout from a ConfirmDialogState and installs it as the dialog's content,
 * replacing whatever was shown. Both buttons feed virtual button states back into the state
 * machine, and cancelling the dialog behaves like pressing the negative button.
 */
package de.fenvonia.core.views.dialog.transition

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import de.fenvonia.core.R
import de.fenvonia.core.views.dialog.state.DialogState
import de.fenvonia.core.views.dialog.state.DialogStateMachine

class AnyToConfirmTransition : StateTransition {
    override fun execute(
        dialogStateFrom: DialogState,
        dialogStateTo: DialogState,
        dialog: Dialog,
        dialogStateMachine: DialogStateMachine
    ): DialogState {
        // The target must be a ConfirmDialogState. Any other type throws ClassCastException, which
        // the machine's DialogStateException handler does not catch.
        val dialogState: DialogState.ConfirmDialogState = dialogStateTo as DialogState.ConfirmDialogState

        // The view is inflated without a parent, and all lookups below go through this view
        // because it is not yet the dialog's content.
        val originalView = View.inflate(dialog.context, R.layout.dialog_confirm, null)
        originalView.findViewById<TextView>(R.id.title).visibility = TextView.VISIBLE
        originalView.findViewById<TextView>(R.id.message).visibility = TextView.VISIBLE
        originalView.findViewById<ScrollView>(R.id.buttons_container).visibility = ScrollView.VISIBLE
        originalView.findViewById<Button>(R.id.negativeButton).visibility = Button.VISIBLE

        originalView.findViewById<TextView>(R.id.title).setText(dialogState.title)
        // The message is parsed as HTML in legacy mode, so markup in it is rendered rather than
        // shown literally.
        originalView.findViewById<TextView>(R.id.message).text =
            HtmlCompat.fromHtml(dialogState.message, HtmlCompat.FROM_HTML_MODE_LEGACY)
        originalView.findViewById<Button>(R.id.positiveButton).setText(dialogState.positiveButtonText)
        originalView.findViewById<Button>(R.id.negativeButton).setText(dialogState.negativeButtonText)

        // The click only requests VirtualPositiveButtonState. Which transition runs next is
        // decided by TransitionFactory, from the confirm key to that virtual key.
        originalView.findViewById<Button>(R.id.positiveButton).setOnClickListener {
            dialogStateMachine.transitionTo(
                dialogState = DialogState.VirtualPositiveButtonState,
                dialog = dialog
            )
        }
        originalView.findViewById<Button>(R.id.negativeButton).setOnClickListener {
            dialogStateMachine.transitionTo(
                dialogState = DialogState.VirtualNegativeButtonState,
                dialog = dialog
            )
        }

        dialog.setContentView(originalView)
        dialog.setCancelable(true)
        // Back press or outside touch cancels the dialog, and the cancel is redirected to the
        // negative button's listener. It must be set after setContentView so findViewById resolves
        // to the new layout.
        dialog.setOnCancelListener {
            dialog.findViewById<Button>(R.id.negativeButton).callOnClick()
        }

        return dialogState
    }
}
