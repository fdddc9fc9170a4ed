/*
 * Builds a voucher header, one VoucherItem holding the contract id, and a spacer, but only when
 * the contract and its id are present.
 */
package de.fenvonia.contract.credit.list

import de.fenvonia.aping.model.customer.contract.IContract
import de.fenvonia.contract.R
import de.fenvonia.contract.credit.list.data.VoucherItem
import de.fenvonia.core.segmentation.data.AdapterHeaderItem
import de.fenvonia.core.segmentation.data.AdapterSpacerItem
import de.fenvonia.core.segmentation.data.IAdapterDataItem

/**
 * Class representing a list segment consisting of a voucher redeem item.
 */
class VoucherAdapterSegment : AbstractCreditAdapterSegment() {
    override fun processContract(contract: IContract?) {
        // With no contract or no id, the method only calls finishLoading through super and
        // returns. Any items from an earlier call stay in place.
        val contractId = contract?.id ?: run {
            super.processContract(contract)
            return
        }

        val newList = mutableListOf<IAdapterDataItem>()
        newList.add(AdapterHeaderItem(R.string.credit_voucher, R.color.text_on_background_primary))
        // The contract id is the only data the voucher row carries.
        newList.add(VoucherItem(contractId))
        newList.add(AdapterSpacerItem(R.dimen.base_space_x3))

        clear()
        addItems(newList)
        super.processContract(contract)
    }
}
