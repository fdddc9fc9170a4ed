/*
 * Hosts a dialog whose layout follows a DialogStateMachine taken from the Koin default scope, and
 * forwards lifecycle events to it. The machine is set up in onActivityCreated from the saved
 * bundle or from getStartingState, writes into the instance state bundle, and is torn down in
 * onDestroyView. Callers open the dialog through the three-argument show, whose callback runs once
 * the machine is ready. After that they drive it with state, setState and transition observers.
 */
package de.fenvonia.core.views

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import de.fenvonia.core.fragments.CompletableDialogFragment
import de.fenvonia.core.views.dialog.state.DialogState
import de.fenvonia.core.views.dialog.state.DialogStateKey
import de.fenvonia.core.views.dialog.state.DialogStateMachine
import org.koin.android.ext.android.getDefaultScope

/**
 * An extension of [CompletableDialogFragment] to show a [StatusDialogFragment] with a
 * basic support of status-based layout-switches using [DialogState]s
 */
abstract class StatusDialogFragment : CompletableDialogFragment() {

    /**
     * Looked up from Koin only on first access; later accesses reuse the same instance.
     */
    private val dialogStateMachine by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getDefaultScope().get<DialogStateMachine>()
    }
    private var isShown: Boolean = false
    private var onCreateCallback: () -> Unit = { }

    abstract fun getStartingState(): DialogState

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // getStartingState is passed as a function reference so the machine can ask for it itself;
        // the callback runs afterwards, so it sees a machine that is already set up.
        dialogStateMachine.onCreate(savedInstanceState, dialog!!, ::getStartingState)
        onCreateCallback.invoke()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        dialogStateMachine.onSaveState(outState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clearing the flag lets the same instance be shown again after it is dismissed.
        isShown = false
    }

    override fun onDestroyView() {
        dialogStateMachine.onDestroy()
        super.onDestroyView()
    }

    // isShown guards against a second show() before the fragment has been added
    open fun show(manager: FragmentManager, tag: String?, onCreate: () -> Unit) {
        if (!isAdded && !isShown) {
            isShown = true
            onCreateCallback = onCreate
            super.show(manager, tag)
        }
    }

    var state: DialogState
        get() = dialogStateMachine.currentState
        /**
         * JvmName keeps this setter from clashing on the JVM with the setState method below.
         */
        @JvmName("changeState") set(dialogState) = setState(dialogState)

    fun setState(dialogState: DialogState) {
        // Does nothing while no dialog exists, so calls made before the dialog is created are
        // dropped.
        dialog?.let { dialogStateMachine.transitionTo(dialogState, it) }
    }

    fun addTransitionObserver(
        fromDialogState: DialogStateKey,
        toDialogState: DialogStateKey,
        observer: () -> Unit
    ) = dialogStateMachine.addTransitionObserver(fromDialogState, toDialogState, observer)

    fun addDismissTransitionObserver(
        fromDialogState: DialogStateKey,
        toDialogState: DialogStateKey
    ) = dialogStateMachine.addTransitionObserver(fromDialogState, toDialogState) {
        // When the observed from-to transition happens, the dialog moves on to the dismiss state.
        setState(DialogState.DismissDialogState)
    }

    fun clearTransitionObservers() = dialogStateMachine.clearTransitionObservers()

    fun isLoading() = dialogStateMachine.currentState.dialogStateKey == DialogStateKey.LOADING
}
