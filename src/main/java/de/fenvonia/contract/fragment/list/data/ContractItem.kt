/*
 * Marker rows of the contract section, mapped to view types by ContractAdapterSegment.
 */
package de.fenvonia.contract.fragment.list.data

import de.fenvonia.core.segmentation.data.IAdapterDataItem

enum class ContractItem : IAdapterDataItem {
    Contract,
    BikeLimit,
    OpeningCode,
    EditContract
}
