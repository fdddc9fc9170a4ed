/*
 * Fills the shared extra-row layout with a bike icon, the contract's simultaneous rental count as
 * the value, and a description string. Each bind sets every view again.
 */
package de.fenvonia.contract.fragment.list.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import de.fenvonia.aping.model.customer.Customer
import de.fenvonia.aping.model.customer.contract.IContract
import de.fenvonia.contract.R

internal class BikeLimitViewHolder(itemView: View) : AbstractContractViewHolder(itemView) {

    private val icon: ImageView = itemView.findViewById(R.id.contract_extra_icon)
    private val number: TextView = itemView.findViewById(R.id.contract_extra_value)
    private val description: TextView = itemView.findViewById(R.id.contract_extra_description)

    override fun bind(data: Pair<IContract, Customer>) {
        icon.setImageResource(R.drawable.ic_bike)
        // The count comes as text (IContract.simultaneousRentals is a String), shown as it is.
        number.setText(data.first.simultaneousRentals)
        // The same text count is passed as the format argument, so a count of "2" is inserted into
        // the bike_limit_description string.
        description.text = description.resources.getString(R.string.bike_limit_description, data.first.simultaneousRentals)
    }

}
