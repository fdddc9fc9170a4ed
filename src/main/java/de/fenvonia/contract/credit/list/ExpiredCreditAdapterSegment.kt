/*
 * Works like the active credit segment but reads expiredCredits, uses the "past" header and
 * neutral_40 for all text, and adds no trailing spacer.
 */
package de.fenvonia.contract.credit.list

import de.fenvonia.aping.model.customer.contract.IContract
import de.fenvonia.contract.R
import de.fenvonia.contract.credit.list.data.CreditItem
import de.fenvonia.core.segmentation.data.AdapterHeaderItem
import de.fenvonia.core.segmentation.data.IAdapterDataItem

/**
 * Class representing a list segment consisting of (optional) header items and (optional) expired credit items.
 */
class ExpiredCreditAdapterSegment : AbstractCreditAdapterSegment() {

    override fun processContract(contract: IContract?) {
        val newList = mutableListOf<IAdapterDataItem>()
        if (!contract?.expiredCredits.isNullOrEmpty()) {
            newList.add(AdapterHeaderItem(R.string.credit_past, R.color.neutral_40))
            contract?.expiredCredits?.forEach {
                newList.add(CreditItem(it.validTo, it.value, it.currency, R.color.neutral_40))
            }
        }
        // The segment is cleared even when no items were built, so a contract without expired
        // credits empties it.
        clear()
        addItems(newList)
        super.processContract(contract)
    }
}
