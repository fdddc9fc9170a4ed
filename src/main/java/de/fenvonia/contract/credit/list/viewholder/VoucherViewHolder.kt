/*
 * Holds the voucher entry row of the credit list. bindCurrent clears the field, then routes both
 * the keyboard Done action and the optional button to sendVoucherCode for the given contract, and
 * forwards focus changes to the owner. An empty code shows an error on the input layout; any other
 * text goes to redeemVoucherCallback. The button and edit text are nullable and guarded, so a
 * layout without them skips those steps.
 */
package de.fenvonia.contract.credit.list.viewholder

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import de.fenvonia.contract.R
import de.fenvonia.core.util.addSimpleOnTextChangeListener
import de.fenvonia.core.util.setImeAction

internal class VoucherViewHolder(
    itemView: View,
    private val redeemVoucherCallback: (contractId: String, voucherCode: String) -> Unit,
    private val onFocusChangeCallback: (hasFocus: Boolean) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    private val voucherButton: Button? = itemView.findViewById(R.id.voucher_button)
    private val voucherInput: TextInputLayout = itemView.findViewById(R.id.voucher_code_input)
    private val voucherInputEditText: TextInputEditText? =
        itemView.findViewById(R.id.voucher_code_edit)

    init {
        // Any edit clears the error, so a shown empty-code message disappears as soon as the user
        // types. Added once per holder, as binds repeat on the same views.
        voucherInputEditText?.addSimpleOnTextChangeListener { _, _, _, _ -> voucherInput.setError(null) }
    }

    fun bindCurrent(contractId: String) {
        // Clearing on each bind keeps a code typed for an earlier binding from carrying over into
        // a reused holder.
        voucherInputEditText?.setText("")
        voucherInputEditText?.imeOptions = EditorInfo.IME_ACTION_DONE
        // Listeners are replaced on every bind and capture the current contractId, so a reused
        // holder submits for the contract bound last.
        voucherInputEditText?.setImeAction { sendVoucherCode(contractId) }
        voucherInputEditText?.setOnFocusChangeListener { _, focus -> onFocusChangeCallback(focus) }
        voucherButton?.setOnClickListener { sendVoucherCode(contractId) }
    }

    /**
     * The return inside the inline ifEmpty exits sendVoucherCode, so with an empty field, or no
     * edit text giving "", only the error is set. With "X1" the callback gets (contractId, "X1").
     * The text is not trimmed, so spaces alone pass.
     */
    private fun sendVoucherCode(contractId: String) {
        (voucherInputEditText?.text?.toString() ?: "").ifEmpty {
            voucherInput.setError(
                itemView.context.getString(R.string.credit_voucher_code_is_empty)
            )
            return
        }.let {
            redeemVoucherCallback(contractId, it)
        }
    }
}
