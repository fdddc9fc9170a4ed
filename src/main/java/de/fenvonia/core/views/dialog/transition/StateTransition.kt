/*
 * Contract for one step between dialog states. Implementations update the dialog and return the
 * state it now shows, which may differ from the requested one.
 */
package de.fenvonia.core.views.dialog.transition

import android.app.Dialog
import de.fenvonia.core.views.dialog.state.DialogState
import de.fenvonia.core.views.dialog.state.DialogStateMachine

/** Transition executed during dialog state changes ([DialogStateMachine]) */
interface StateTransition {
    fun execute(
        dialogStateFrom: DialogState,
        dialogStateTo: DialogState,
        dialog: Dialog,
        dialogStateMachine: DialogStateMachine
    ): DialogState
}
