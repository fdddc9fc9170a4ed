/*
 * Builds this segment from a contract's currentCredits: a "current" header, one CreditItem per
 * credit in the primary text color, then a spacer. With a null contract or no current credits, the
 * segment ends up empty.
 */
package de.fenvonia.contract.credit.list

import de.fenvonia.aping.model.customer.contract.IContract
import de.fenvonia.contract.R
import de.fenvonia.contract.credit.list.data.CreditItem
import de.fenvonia.core.segmentation.data.AdapterHeaderItem
import de.fenvonia.core.segmentation.data.AdapterSpacerItem
import de.fenvonia.core.segmentation.data.IAdapterDataItem

/**
 * Class representing a list segment consisting of (optional) header items, (optional) credit items and an (optional) spacer item.
 */
class ActiveCreditAdapterSegment : AbstractCreditAdapterSegment() {

    override fun processContract(contract: IContract?) {
        val newList = mutableListOf<IAdapterDataItem>()
        // The check covers both a null contract and a null or empty list.
        if (!contract?.currentCredits.isNullOrEmpty()) {
            newList.add(AdapterHeaderItem(R.string.credit_current, R.color.text_on_background_primary))
            contract?.currentCredits?.forEach {
                newList.add(CreditItem(it.validTo, it.value, it.currency, R.color.text_on_background_primary))
            }
            newList.add(AdapterSpacerItem(R.dimen.base_space_x3))
        }
        // The segment is cleared even when newList is empty, so credits from an earlier contract
        // do not remain.
        clear()
        addItems(newList)
        super.processContract(contract)
    }
}
