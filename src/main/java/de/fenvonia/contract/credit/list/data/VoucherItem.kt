package de.fenvonia.contract.credit.list.data

import de.fenvonia.core.segmentation.data.IAdapterDataItem

/**
 * Data object representing the voucher redeem row.
 *
 * @param contractId the contract the voucher is redeemed for
 */
class VoucherItem(val contractId: String) : IAdapterDataItem
