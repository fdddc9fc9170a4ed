/*
 * Builds a fresh message screen for the dialog. It inflates the animated message layout, renders
 * title and message as HTML, sets the button text and animation, and builds a table when the state
 * carries row data. Only the positive button stays active: pressing it or cancelling the dialog
 * leads to DismissDialogState through the state machine.
 */
package de.fenvonia.core.views.dialog.transition

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import android.widget.TableLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import de.fenvonia.core.R
import de.fenvonia.core.views.LottieMessageView
import de.fenvonia.core.views.dialog.adapter.TableFactory
import de.fenvonia.core.views.dialog.state.DialogState
import de.fenvonia.core.views.dialog.state.DialogStateMachine

/**
 * Fill message text template with state data.
 * Initial fill of the table columns.
 */
open class AnyToMessageTransition : StateTransition {

    override fun execute(
        dialogStateFrom: DialogState,
        dialogStateTo: DialogState,
        dialog: Dialog,
        dialogStateMachine: DialogStateMachine
    ): DialogState {
        // Precondition: the target must be a MessageDialogState, or this cast throws.
        val dialogState = dialogStateTo as DialogState.MessageDialogState
        // The whole content view is replaced, so nothing from an earlier screen survives. Lookups
        // inside apply run on the new layout before it is attached.
        dialog.setContentView((View.inflate(dialog.context, R.layout.dialog_animation_message, null) as ConstraintLayout).apply {
            findViewById<TextView>(R.id.title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.message).visibility = View.VISIBLE
            findViewById<ScrollView>(R.id.buttons_container).visibility = View.VISIBLE
            // The button is INVISIBLE rather than GONE, so it still takes up its layout space.
            findViewById<Button>(R.id.negativeButton).visibility = View.INVISIBLE
            // This is skipped entirely when the state carries no table data.
            dialogState.tableColumnRowData?.let { fillTable(this, dialogState, dialog, it) }

            findViewById<TextView>(R.id.title).text = HtmlCompat.fromHtml(dialogState.title, HtmlCompat.FROM_HTML_MODE_LEGACY)
            findViewById<TextView>(R.id.message).text = HtmlCompat.fromHtml(dialogState.message, HtmlCompat.FROM_HTML_MODE_LEGACY)

            findViewById<Button>(R.id.positiveButton).text = dialogState.positiveButtonText
            findViewById<LottieMessageView>(R.id.lottie_message).setAnimation(dialogState.animation)

            findViewById<Button>(R.id.negativeButton).setOnClickListener(null)
            findViewById<Button>(R.id.positiveButton).setOnClickListener { dialogStateMachine.transitionTo(DialogState.DismissDialogState, dialog) }
        })

        dialog.setCancelable(true)
        // The button is looked up at cancel time in the new content view, so back or cancel
        // behaves exactly like pressing the positive button.
        dialog.setOnCancelListener { dialog.findViewById<Button>(R.id.positiveButton).callOnClick() }

        return dialogState
    }

    private fun fillTable(
        viewParent: ConstraintLayout,
        dialogState: DialogState.MessageDialogState,
        dialog: Dialog,
        tableColumnRowData: List<TableFactory.TableColumnData>
    ) {
        dialogState.tableColumnRowData?.let {
            val tableFactory =
                TableFactory(dialog.context, viewParent.findViewById<TableLayout>(R.id.prices))
            tableColumnRowData.forEach { row ->
                val tableRowAdapter = tableFactory.addRow()
                // Columns alternate alignment by index. For a row of ["Total", "9.99"], index 0 is
                // aligned START and index 1 END; a third value would be START again.
                row.columnValue.forEachIndexed { i, s ->
                    tableRowAdapter.addColumn(
                        s,
                        if (i % 2 == 0) Gravity.START else Gravity.END
                    )
                }
            }
            // This is called once, after every row has been added.
            tableFactory.print()
        }
    }
}
