/*
 * Holds the rows of the contract section and binds them. processContract rebuilds the row list
 * from an optional contract and customer pair and keeps that pair in data. getItemViewType maps
 * each row to a ContractListItemType ordinal. onBindViewHolder reads that type again to choose how
 * to fill the holder. Contract, bike limit and opening code rows are filled from the stored pair,
 * so they show nothing until processContract has stored one.
 */
package de.fenvonia.contract.fragment.list

import android.content.Context

import androidx.annotation.ColorRes
import androidx.recyclerview.widget.RecyclerView

import de.fenvonia.aping.model.customer.Customer
import de.fenvonia.aping.model.customer.contract.IContract
import de.fenvonia.contract.R
import de.fenvonia.contract.fragment.list.data.ContractItem
import de.fenvonia.contract.fragment.list.data.ContractListItemType
import de.fenvonia.contract.fragment.list.viewholder.AbstractContractViewHolder
import de.fenvonia.contract.fragment.list.viewholder.EditContractViewHolder
import de.fenvonia.core.navigation.outbound.OutboundNavigation
import de.fenvonia.core.segmentation.SimpleAdapterSegment
import de.fenvonia.core.segmentation.data.AdapterEmptyItem
import de.fenvonia.core.segmentation.data.AdapterHeaderItem
import de.fenvonia.core.segmentation.data.IAdapterDataItem
import de.fenvonia.core.segmentation.viewholders.EmptyViewHolder
import de.fenvonia.core.segmentation.viewholders.HeaderViewHolder

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

internal class ContractAdapterSegment : SimpleAdapterSegment(), KoinComponent {

    /**
     * This is the pair last given to processContract. It is null when there is no contract, and
     * then only the header, empty and edit rows are listed.
     */
    private var data: Pair<IContract, Customer>? = null

    override fun getItemViewType(position: Int): Int {
        // ContractItem rows are matched as exact enum constants and header or empty rows by their
        // class. Any other item falls back to Spacer.
        return when (itemList[position]) {
            ContractItem.Contract -> ContractListItemType.Contract.ordinal
            ContractItem.BikeLimit -> ContractListItemType.BikeLimit.ordinal
            ContractItem.OpeningCode -> ContractListItemType.OpeningCode.ordinal
            ContractItem.EditContract -> ContractListItemType.EditContract.ordinal
            is AdapterHeaderItem -> ContractListItemType.Header.ordinal
            is AdapterEmptyItem -> ContractListItemType.Empty.ordinal
            else -> ContractListItemType.Spacer.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is derived again from the row itself. The hard casts below only hold because
        // Empty and Header come only from those item classes. A holder of the wrong class is
        // skipped through as? instead of crashing.
        when (getItemViewType(position)) {
            ContractListItemType.Empty.ordinal -> (itemList[position] as AdapterEmptyItem).let { item ->
                (holder as? EmptyViewHolder)?.bind(item.emptyText)
            }

            ContractListItemType.Header.ordinal -> (itemList[position] as AdapterHeaderItem).let { item ->
                (holder as? HeaderViewHolder)?.bind(item)
            }

            // The navigation object is fetched from Koin on every bind of the edit row.
            ContractListItemType.EditContract.ordinal -> {
                (holder as? EditContractViewHolder)?.bind(get<OutboundNavigation>())
            }

            else -> {
                (holder as? AbstractContractViewHolder)?.let { viewHolder ->
                    data?.let {
                        // This covers the contract, bike limit and opening code rows, all of which
                        // are filled from the same stored pair. With a null pair the holder keeps
                        // whatever it showed before.
                        viewHolder.bind(it)
                    }
                }
            }
        }
    }

    fun processContract(data: Pair<IContract, Customer>?) {
        // At most seven rows are added: a header plus six contract rows plus the edit row.
        val items = ArrayList<IAdapterDataItem>(9)

        // The pair is stored before the rows are rebuilt, so binds triggered by addItems already
        // see the new contract.
        this.data = data

        @ColorRes val color = R.color.text_on_background_primary
        items.add(AdapterHeaderItem(R.string.contract_title, color))
        // With a pair the rows are header, contract, header, bike limit, header, opening code.
        // Without one they are header and empty.
        data?.let {
            items.add(ContractItem.Contract)
            items.add(AdapterHeaderItem(R.string.contract_title_bike_limit, color))
            items.add(ContractItem.BikeLimit)
            items.add(AdapterHeaderItem(R.string.contract_title_opening_code, color))
            items.add(ContractItem.OpeningCode)
        } ?: run {
            items.add(AdapterEmptyItem(R.string.contract_empty))
        }
        // The edit row is added only when the edit_contract_url string resource is non-empty,
        // whether or not there is a contract.
        get<Context>().getString(R.string.edit_contract_url)?.let {
            if (it.isNotEmpty()) {
                items.add(ContractItem.EditContract)
            }
        }

        // The list is cleared first, so calling processContract again replaces the rows instead of
        // appending to them.
        clear()
        addItems(items)
        finishLoading()
    }
}
