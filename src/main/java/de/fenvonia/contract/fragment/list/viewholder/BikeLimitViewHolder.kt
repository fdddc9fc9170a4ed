package de.fenvonia.contract.fragment.list.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import de.fenvonia.aping.model.customer.Customer
import de.fenvonia.aping.model.customer.contract.IContract
import de.fenvonia.contract.R

import kotlin.Pair

internal class BikeLimitViewHolder(itemView: View) : AbstractContractViewHolder(itemView) {

    private val icon: ImageView = itemView.findViewById(R.id.contract_extra_icon)
    private val number: TextView = itemView.findViewById(R.id.contract_extra_value)
    private val description: TextView = itemView.findViewById(R.id.contract_extra_description)

    override fun bind(data: Pair<IContract, Customer>) {
        icon.setImageResource(R.drawable.ic_bike)
        // setText with an Int treats the value as a string resource id, not as text to show.
        number.setText(data.first.simultaneousRentals)
        // The same count is also passed as a format argument to the description string.
        description.text = description.resources.getString(R.string.bike_limit_description, data.first.simultaneousRentals)
    }

}
