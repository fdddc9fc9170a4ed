/*
 * Wraps another transition so that the status layout is inflated first. The wrapped transition
 * then finds its views through the dialog and decides the returned state.
 */
package de.fenvonia.core.views.dialog.transition

import android.app.Dialog
import android.view.View
import de.fenvonia.core.R
import de.fenvonia.core.views.dialog.state.DialogState
import de.fenvonia.core.views.dialog.state.DialogStateMachine

/**
 * Inflate the status dialog layout, then run the wrapped transition
 */
class InitialToAnyTransition(private val wrappedTransition: StateTransition) : StateTransition {

    override fun execute(
        dialogStateFrom: DialogState,
        dialogStateTo: DialogState,
        dialog: Dialog,
        dialogStateMachine: DialogStateMachine
    ): DialogState {
        // This must run before delegating, because the wrapped transition looks up its views in
        // this content view.
        dialog.setContentView(View.inflate(dialog.context, R.layout.dialog_status, null))
        return wrappedTransition.execute(dialogStateFrom, dialogStateTo, dialog, dialogStateMachine)
    }
}
