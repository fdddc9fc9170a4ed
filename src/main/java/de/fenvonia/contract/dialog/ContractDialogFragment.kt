/*
 * Shows a cancellable alert listing the status messages of a contract passed in through
 * setContract. If no contract is set by the time onCreate runs, the fragment dismisses itself and
 * calls complete() right away. Otherwise complete() runs from onDismiss once the dialog closes.
 */
package de.fenvonia.contract.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import de.fenvonia.aping.model.customer.contract.IContract
import de.fenvonia.contract.R
import de.fenvonia.core.fragments.CompletableDialogFragment
import de.fenvonia.core.util.getAlertDialogBuilder

/**
 * This dialog fragment shows the contract status messages provided by [ContractDialogFragmentProvider].
 */
internal class ContractDialogFragment : CompletableDialogFragment() {

    /**
     * Held only in this field, so setContract must be called before the fragment is created.
     */
    private var contract: IContract? = null

    fun setContract(contract: IContract?) {
        this.contract = contract
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (contract == null) {
            dismissAllowingStateLoss()
            complete()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // joinToString puts ":\n" before the messages and "\n" between them. For example,
        // ["A","B"] gives ":\nA\nB" and an empty list gives ":\n". A missing contract, status or
        // message list gives ".".
        val dialog = context.getAlertDialogBuilder()
            .setPositiveButton(R.string.util_ok, null)
            .setTitle(R.string.contract_title)
            .setMessage(
                context.getString(
                    R.string.contract_problem,
                    contract?.status?.messages?.joinToString("\n", ":\n") ?: ".",
                )
            )
            .create()

        // Tapping outside or pressing back closes the dialog as well, which still reaches
        // onDismiss and complete().
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        complete()
    }

    override fun getTrackingName() = "contract_problem_dialog"

}
