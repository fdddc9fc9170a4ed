/*
 * Turns a segment's items into credit list rows: getItemViewType maps each entry of itemList to a
 * CreditListItemType ordinal, and onBindViewHolder uses that ordinal to cast the item and hand it
 * to the matching holder. Subclasses override processContract to rebuild itemList from a contract
 * and then call this base version, which calls finishLoading.
 */
package de.fenvonia.contract.credit.list

import androidx.recyclerview.widget.RecyclerView

import de.fenvonia.aping.model.customer.contract.IContract
import de.fenvonia.contract.credit.list.data.CreditItem
import de.fenvonia.contract.credit.list.data.VoucherItem
import de.fenvonia.contract.credit.list.viewholder.CreditViewHolder
import de.fenvonia.contract.credit.list.viewholder.VoucherViewHolder
import de.fenvonia.core.list.SpacerViewHolder
import de.fenvonia.core.segmentation.SimpleAdapterSegment
import de.fenvonia.core.segmentation.data.AdapterHeaderItem
import de.fenvonia.core.segmentation.data.AdapterSpacerItem
import de.fenvonia.core.segmentation.viewholders.HeaderViewHolder

/**
 * Class representing a list segment consisting of (optional) header items, (optional) credit items and an (optional) spacer item.
 */
abstract class AbstractCreditAdapterSegment : SimpleAdapterSegment() {
    /**
     * An item that is none of the four known classes falls back to the Spacer ordinal, so the
     * adapter builds a SpacerViewHolder for it.
     */
    override fun getItemViewType(position: Int): Int {
        return when (itemList[position]) {
            is AdapterHeaderItem -> CreditListItemType.Header.ordinal
            is CreditItem -> CreditListItemType.Credit.ordinal
            is VoucherItem -> CreditListItemType.Voucher.ordinal
            is AdapterSpacerItem -> CreditListItemType.Spacer.ordinal
            else -> CreditListItemType.Spacer.ordinal
        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is computed again here, so the hard casts below hold only while this when and
        // getItemViewType stay in step. A holder of the wrong class is skipped by as? rather than
        // throwing.
        when (getItemViewType(position)) {
            CreditListItemType.Header.ordinal -> {
                val headerItem = itemList[position] as AdapterHeaderItem
                (holder as? HeaderViewHolder)?.bind(headerItem)
            }
            CreditListItemType.Credit.ordinal -> {
                val creditItem = itemList[position] as CreditItem
                (holder as? CreditViewHolder)?.bindCurrent(creditItem)
            }
            CreditListItemType.Voucher.ordinal -> {
                val voucherItem = itemList[position] as VoucherItem
                (holder as? VoucherViewHolder)?.bindCurrent(voucherItem.contractId)
            }
            CreditListItemType.Spacer.ordinal -> {
                // The cast is soft because unknown item classes also reach this branch; such an
                // item gets a spacer of height 0.
                val adapterSpacerItem = itemList[position] as? AdapterSpacerItem
                (holder as? SpacerViewHolder)?.set(adapterSpacerItem?.height ?: 0)
            }
            else -> {
            }
        }
    }

    /**
     * Overrides must call this last, after their items are added, so that finishLoading runs once
     * the list is rebuilt.
     */
    open fun processContract(contract: IContract?) = finishLoading()
}
