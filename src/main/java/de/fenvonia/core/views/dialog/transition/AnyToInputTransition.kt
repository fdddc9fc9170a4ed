/*
 * Replaces the dialog's content with a freshly inflated input layout showing title, message, hint
 * and two buttons. The positive button is enabled only while the text field holds non-blank text,
 * and the keyboard's IME action either presses it or hides the keyboard. Both buttons feed virtual
 * button states into the state machine. Back press behaves like the negative button, but touching
 * outside does not cancel.
 */
package de.fenvonia.core.views.dialog.transition

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import de.fenvonia.core.R
import de.fenvonia.core.util.hideKeyboard
import de.fenvonia.core.util.setImeAction
import de.fenvonia.core.views.dialog.state.DialogState
import de.fenvonia.core.views.dialog.state.DialogStateMachine

class AnyToInputTransition : StateTransition {
    override fun execute(
        dialogStateFrom: DialogState,
        dialogStateTo: DialogState,
        dialog: Dialog,
        dialogStateMachine: DialogStateMachine
    ): DialogState {
        // The target must be an InputDialogState, otherwise the cast throws.
        val dialogState: DialogState.InputDialogState = dialogStateTo as DialogState.InputDialogState
        val originalView = View.inflate(dialog.context, R.layout.dialog_input, null)

        originalView.findViewById<TextView>(R.id.title).setText(dialogState.title)
        originalView.findViewById<TextView>(R.id.message).setText(dialogState.message)

        originalView.findViewById<ScrollView>(R.id.buttons_container).visibility = ScrollView.VISIBLE
        originalView.findViewById<Button>(R.id.positiveButton).visibility = Button.VISIBLE
        originalView.findViewById<Button>(R.id.negativeButton).visibility = Button.VISIBLE

        originalView.findViewById<Button>(R.id.positiveButton).setText(dialogState.positiveButtonText)
        originalView.findViewById<Button>(R.id.negativeButton).setText(dialogState.negativeButtonText)
        originalView.findViewById<TextInputLayout>(R.id.input_dialog_edit_text_input_layout)
            .setHint(dialogState.hint)

        // Check positive if text was restored
        val textInputEditText: TextInputEditText =
            originalView.findViewById<TextInputEditText>(R.id.input_dialog_edit_text)
        // Sets the starting enablement from whatever text the field already holds. Without this,
        // the button would keep its layout default until the first edit.
        originalView.findViewById<Button>(R.id.positiveButton).isEnabled =
            !textInputEditText.text.isNullOrBlank()

        originalView.findViewById<TextInputEditText>(R.id.input_dialog_edit_text)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // Do nothing
                }

                // Runs on every edit, so clearing the field or typing only whitespace disables the
                // positive button again.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    originalView.findViewById<Button>(R.id.positiveButton).isEnabled =
                        !s.isNullOrBlank()
                }

                override fun afterTextChanged(s: Editable?) {
                    // Do nothing
                }
            })

        // Pressing the keyboard action when the positive button is enabled goes through the same
        // click path as tapping it. Otherwise it only hides the keyboard.
        textInputEditText.setImeAction {
            if (originalView.findViewById<Button>(R.id.positiveButton).isEnabled) {
                originalView.findViewById<Button>(R.id.positiveButton).callOnClick()
            } else {
                textInputEditText.hideKeyboard()
            }
        }

        // Detaches listeners from the previous content's buttons, if that layout had any, before
        // it is replaced.
        dialog.findViewById<Button>(R.id.positiveButton)?.setOnClickListener(null)
        dialog.findViewById<Button>(R.id.negativeButton)?.setOnClickListener(null)
        dialog.setContentView(originalView)

        // After setContentView, dialog.findViewById resolves to the buttons in originalView, so
        // these listeners attach to the new layout.
        dialog.findViewById<Button>(R.id.positiveButton).setOnClickListener {
            dialogStateMachine.transitionTo(
                dialogState = DialogState.VirtualPositiveButtonState,
                dialog = dialog
            )
        }
        dialog.findViewById<Button>(R.id.negativeButton).setOnClickListener {
            dialogStateMachine.transitionTo(
                dialogState = DialogState.VirtualNegativeButtonState,
                dialog = dialog
            )
        }
        dialog.setCancelable(true)
        // Back press still cancels and reaches the negative listener, but touching outside is
        // ignored so typed text is not lost by accident.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnCancelListener {
            dialog.findViewById<Button>(R.id.negativeButton).callOnClick()
        }

        // Request focus for edittext
        textInputEditText.requestFocus()

        return dialogState
    }
}
