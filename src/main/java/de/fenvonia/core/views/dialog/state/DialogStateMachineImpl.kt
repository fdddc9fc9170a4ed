/*
 * Drives a dialog through its states by asking TransitionFactory for the StateTransition between
 * the current and the requested key, running it, and storing the state it returns. Observers
 * registered for a source/target key pair run just before that transition executes, while
 * currentState still holds the old state. onCreate must run first so the dialog reaches a restored
 * or default state. onDestroy drops every observer, and a DialogStateException during a transition
 * dismisses the dialog.
 */
package de.fenvonia.core.views.dialog.state

import android.app.Dialog
import android.os.Bundle
import de.fenvonia.core.views.dialog.transition.StateTransition
import de.fenvonia.core.views.dialog.transition.TransitionFactory
import java.util.LinkedList
import timber.log.Timber

open class DialogStateMachineImpl : DialogStateMachine {

    /** Current state of the state machine **/
    override var currentState: DialogState = DialogState.InitialDialogState

    /** Observers that observe a state change, indexed by the ordinal of the source state */
    private val transitionObservers: Array<LinkedList<Pair<Int, () -> Unit>>?> =
        arrayOfNulls(size = DialogStateKey.values().count())

    /**
     * The transition is looked up before any observer runs. A missing pair therefore fires no
     * observers.
     */
    override fun transitionTo(newState: DialogState, dialog: Dialog) {
        try {
            val stateTransition: StateTransition = TransitionFactory
                .findTransition(
                    currentState = currentState.dialogStateKey,
                    newState = newState.dialogStateKey
                )

            // Execute observers for the fromDialogState
            transitionObservers[currentState.dialogStateKey.ordinal]?.forEach {
                // Only observers whose stored target ordinal matches the requested key run, in
                // registration order. Several observers for the same pair all run.
                if (it.first == newState.dialogStateKey.ordinal) {
                    it.second.invoke()
                }
            }

            // The returned state becomes current, so a transition may return a state other than
            // the one requested. Observers have already run by then, even if execute then fails.
            currentState = stateTransition.execute(
                dialogStateFrom = currentState,
                dialogStateTo = newState,
                dialog = dialog,
                dialogStateMachine = this
            )
        } catch (dialogStateException: DialogStateException) {
            // A DialogStateException anywhere in the try leaves currentState unchanged and
            // dismisses the dialog instead of propagating.
            Timber.e("DialogStateException in ${dialog::class.simpleName}")
            Timber.e(dialogStateException)
            dialog.dismiss()
        }
    }

    override fun onCreate(
        bundle: Bundle?,
        dialog: Dialog,
        defaultCreator: () -> DialogState
    ) {
        // The current state, normally InitialDialogState on first creation, decides whether the
        // bundle holds a saved state. If it returns null, for example with a null bundle, the
        // default creator supplies the first state.
        val restoredState: DialogState? = currentState.fromSavedInstance(bundle = bundle)
        if (restoredState != null) {
            transitionTo(newState = restoredState, dialog = dialog)
        } else {
            transitionTo(newState = defaultCreator.invoke(), dialog = dialog)
        }
    }

    override fun onSaveState(bundle: Bundle) {
        val state: DialogState = currentState
        // Only the current state writes into the bundle, and onCreate reads it back through
        // fromSavedInstance.
        state.onSaveInstance(bundle = bundle)
    }

    override fun onDestroy() {
        clearTransitionObservers()
    }

    /**
     * Add observer for a state transition
     * @param fromDialogState the current dialog state
     * @param toDialogState the dialog state to transfer
     * @param observer function to execute
     */
    override fun addTransitionObserver(
        fromDialogState: DialogStateKey,
        toDialogState: DialogStateKey,
        observer: () -> Unit,
    ) {
        val toDialogStateOrdinal = toDialogState.ordinal
        // Creates the list for this source state on first use and stores it back into the slot.
        // Later registrations append to the same list.
        val observers = transitionObservers[fromDialogState.ordinal] ?: LinkedList()
        transitionObservers[fromDialogState.ordinal] = observers
        observers.add(Pair(
            toDialogStateOrdinal,
            observer
        ))
    }

    /**
     * Remove all registered transition observers
     */
    override fun clearTransitionObservers() {
        // Resets every slot to null, so previously registered callbacks can no longer fire.
        // onDestroy relies on this.
        transitionObservers.fill(null)
    }
}
