/*
 * Hides the soft keyboard and then runs the ordinary loading transition, returning its result
 * unchanged.
 */
package de.fenvonia.core.views.dialog.transition

import android.app.Dialog
import de.fenvonia.core.util.hideKeyboard
import de.fenvonia.core.views.dialog.state.DialogState
import de.fenvonia.core.views.dialog.state.DialogStateMachine

/**
 * Hide keyboard before performing the usual loading animation
 */
class InputToLoadingTransition : StateTransition {

    /**
     * The loading transition is created once per instance and reused for every call.
     */
    private val anyTransition: AnyToLoadingTransition = AnyToLoadingTransition()

    override fun execute(
        dialogStateFrom: DialogState,
        dialogStateTo: DialogState,
        dialog: Dialog,
        dialogStateMachine: DialogStateMachine
    ): DialogState {
        // The keyboard is hidden first, so it is gone before the loading screen appears.
        dialog.hideKeyboard()
        return anyTransition.execute(dialogStateFrom, dialogStateTo, dialog, dialogStateMachine)
    }
}
