/*
 * Base type for holders filled from a contract and customer pair. The segment binds every holder
 * of this type with its stored pair.
 */
package de.fenvonia.contract.fragment.list.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import de.fenvonia.aping.model.customer.Customer
import de.fenvonia.aping.model.customer.contract.IContract

internal abstract class AbstractContractViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(data: Pair<IContract, Customer>)
}
