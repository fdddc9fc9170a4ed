/*
 * Shows a fixed not-logged-in error with login and cancel buttons by handing a newly built
 * ErrorDialogState to the parent error transition.
 */
package de.fenvonia.core.views.dialog.transition

import android.app.Dialog
import de.fenvonia.core.R
import de.fenvonia.core.views.dialog.state.DialogState
import de.fenvonia.core.views.dialog.state.DialogStateMachine

class AnyToUnauthorizedTransition : AnyToErrorTransition() {

    override fun execute(
        dialogStateFrom: DialogState,
        dialogStateTo: DialogState,
        dialog: Dialog,
        dialogStateMachine: DialogStateMachine
    ): DialogState {
        super.execute(
            dialogStateFrom,
            DialogState.ErrorDialogState(
                R.string.error, dialog.context.getString(R.string.message_not_logged_in),
                R.string.login, R.string.cancel
            ),
            dialog, dialogStateMachine
        )
        // The parent's result is dropped, and the requested unauthorized state is returned
        // instead.
        return dialogStateTo
    }
}
