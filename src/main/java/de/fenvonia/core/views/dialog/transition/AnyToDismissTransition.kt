/*
 * Closes the dialog and detaches the button and cancel listeners, so no further virtual button
 * transitions can be requested after dismissal.
 */
package de.fenvonia.core.views.dialog.transition

import android.app.Dialog
import android.widget.Button
import de.fenvonia.core.R
import de.fenvonia.core.views.dialog.state.DialogState
import de.fenvonia.core.views.dialog.state.DialogStateMachine

class AnyToDismissTransition : StateTransition {
    override fun execute(
        dialogStateFrom: DialogState,
        dialogStateTo: DialogState,
        dialog: Dialog,
        dialogStateMachine: DialogStateMachine
    ): DialogState {
        val positiveButton = dialog.findViewById<Button>(R.id.positiveButton)
        // The null-safe calls allow dismissing from a layout that lacks these buttons.
        positiveButton?.setOnClickListener(null)

        val negativeButton = dialog.findViewById<Button>(R.id.negativeButton)
        negativeButton?.setOnClickListener(null)

        dialog.setOnCancelListener(null)
        dialog.dismiss()

        return dialogStateTo
    }
}
