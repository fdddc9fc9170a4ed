/*
 * Row kinds whose ordinals serve as the adapter's integer view types.
 */
package de.fenvonia.contract.fragment.list.data

enum class ContractListItemType {
    Contract,
    BikeLimit,
    OpeningCode,
    EditContract,
    Header,
    Spacer,
    Empty
}
