/*
 * Replaces the dialog's content with the status layout in its loading animation, with optional
 * title and message and the button area hidden. Listeners on the previous buttons are removed, and
 * every way of cancelling is disabled. The loading state therefore ends only through a later
 * transition requested by code.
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

class AnyToLoadingTransition : StateTransition {
    override fun execute(
        dialogStateFrom: DialogState,
        dialogStateTo: DialogState,
        dialog: Dialog,
        dialogStateMachine: DialogStateMachine
    ): DialogState {
        val dialogState: DialogState.LoadingDialogState = dialogStateTo as DialogState.LoadingDialogState

        val originalView = View.inflate(dialog.context, R.layout.dialog_status, null)

        // Title and message are optional. When null, the layout's own text stays, and when present
        // the value is passed to setText as an Int.
        dialogState.title?.let {
            originalView.findViewById<TextView>(R.id.title).setText(it.toInt())
        }
        dialogState.message?.let {
            originalView.findViewById<TextView>(R.id.message).setText(it.toInt())
        }
        // INVISIBLE rather than GONE keeps the button area's space in the layout while no button
        // can be pressed.
        originalView.findViewById<ScrollView>(R.id.buttons_container).visibility = ScrollView.INVISIBLE

        originalView.findViewById<LottieLoadWithResult>(R.id.lottie_load_result)
            .state = LottieStatus.LOADING

        // Clears listeners on the outgoing content's buttons, where present, so they cannot
        // request transitions once loading starts.
        dialog.findViewById<Button>(R.id.positiveButton)?.setOnClickListener(null)
        dialog.findViewById<Button>(R.id.negativeButton)?.setOnClickListener(null)
        dialog.setContentView(originalView)
        // Loading cannot be cancelled by back press or outside touch, and no cancel listener
        // remains.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnCancelListener(null)

        return dialogState
    }
}
