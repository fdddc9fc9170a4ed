/*
 * Blocks a change by returning the current state and touching no views, so the dialog keeps
 * showing what it showed before.
 */
package de.fenvonia.core.views.dialog.transition

import android.app.Dialog
import de.fenvonia.core.views.dialog.state.DialogState
import de.fenvonia.core.views.dialog.state.DialogStateMachine

/**
 * This Transition will block state changes
 */
object RejectingTransition : StateTransition {

    override fun execute(
        dialogStateFrom: DialogState,
        dialogStateTo: DialogState,
        dialog: Dialog,
        dialogStateMachine: DialogStateMachine
    ): DialogState {
        return dialogStateFrom
    }
}
