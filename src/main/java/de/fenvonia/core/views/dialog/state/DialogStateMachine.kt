/*
 * Defines the dialog state machine. onCreate sets the first state, and transitionTo moves between
 * states. onSaveState persists the current state, and the registered observers fire on chosen
 * from-to transitions.
 */
package de.fenvonia.core.views.dialog.state

import android.app.Dialog
import android.os.Bundle

interface DialogStateMachine {
    val currentState: DialogState
    fun transitionTo(dialogState: DialogState, dialog: Dialog)
    fun onCreate(bundle: Bundle?, dialog: Dialog, defaultCreator: () -> DialogState)
    fun onSaveState(bundle: Bundle)
    fun onDestroy()
    fun addTransitionObserver(
        fromDialogState: DialogStateKey,
        toDialogState: DialogStateKey,
        observer: () -> Unit
    )

    fun clearTransitionObservers()
}
