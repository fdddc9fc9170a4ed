/*
 * Shows a contract's customer PIN as an opening code row, next to a fixed unlock icon and a fixed
 * description text.
 */
package de.fenvonia.contract.fragment.list.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import de.fenvonia.aping.model.customer.Customer
import de.fenvonia.aping.model.customer.contract.IContract
import de.fenvonia.contract.R

internal class OpeningCodeViewHolder(
    itemView: View
) : AbstractContractViewHolder(itemView) {
    private val icon: ImageView = itemView.findViewById(R.id.contract_extra_icon)
    private val number: TextView = itemView.findViewById(R.id.contract_extra_value)
    private val description: TextView = itemView.findViewById(R.id.contract_extra_description)

    /**
     * Only the contract in data.first is read; the customer is ignored.
     */
    override fun bind(data: Pair<IContract, Customer>) {
        // The icon and description never change between contracts. Only the number view shows
        // per-contract data.
        icon.setImageResource(R.drawable.ic_unlock)
        // The PIN comes straight from the contract model, with no formatting applied.
        number.setText(data.first.customerPin)
        description.setText(R.string.opening_code_description)
    }
}
