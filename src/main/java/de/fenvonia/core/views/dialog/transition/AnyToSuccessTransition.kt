/*
 * Turns the dialog's current screen into a success screen without inflating anything. It reuses
 * the views already in the content view, sets the texts, switches the load animation to SUCCESS
 * and leaves only the positive button active. Pressing it, cancelling or touching outside all move
 * the machine to VirtualPositiveButtonState.
 */
package de.fenvonia.core.views.dialog.transition

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import de.fenvonia.core.R
import de.fenvonia.core.util.LottieStatus
import de.fenvonia.core.views.LottieLoadWithResult
import de.fenvonia.core.views.dialog.state.DialogState
import de.fenvonia.core.views.dialog.state.DialogStateMachine

/**
 * Change texts and add onClick listeners.
 */
open class AnyToSuccessTransition : StateTransition {

    override fun execute(
        dialogStateFrom: DialogState,
        dialogStateTo: DialogState,
        dialog: Dialog,
        dialogStateMachine: DialogStateMachine
    ): DialogState {
        // Requires a SuccessDialogState target and a content view that already holds these ids,
        // since every lookup goes through the dialog.
        val dialogState = dialogStateTo as DialogState.SuccessDialogState
        dialog.findViewById<TextView>(R.id.title).visibility = View.VISIBLE
        dialog.findViewById<TextView>(R.id.message).visibility = View.VISIBLE

        dialog.findViewById<TextView>(R.id.title).setText(dialogState.title)
        dialog.findViewById<TextView>(R.id.message).text = dialogState.message
        dialog.findViewById<ScrollView>(R.id.buttons_container).visibility = View.VISIBLE
        dialog.findViewById<LottieLoadWithResult>(R.id.lottie_load_result).state = LottieStatus.SUCCESS
        dialog.findViewById<Button>(R.id.positiveButton).setText(dialogState.positiveButtonText)

        // regular dialog with one positive button
        dialog.findViewById<Button>(R.id.negativeButton).visibility = View.INVISIBLE
        dialog.findViewById<Button>(R.id.negativeButton).setOnClickListener(null)
        dialog.findViewById<Button>(R.id.positiveButton).setOnClickListener { dialogStateMachine.transitionTo(DialogState.VirtualPositiveButtonState, dialog) }
        dialog.setCancelable(true)
        // Outside touches also cancel, and the cancel listener below forwards every cancel to the
        // positive button.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnCancelListener { dialog.findViewById<Button>(R.id.positiveButton).callOnClick() }

        return dialogState
    }
}
