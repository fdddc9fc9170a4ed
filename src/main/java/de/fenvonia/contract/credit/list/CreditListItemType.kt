package de.fenvonia.contract.credit.list

/**
 * Enum for storing the different item type of the credit list.
 */
enum class CreditListItemType {
    /**
     * View types are these ordinals, so reordering entries changes the view type numbers.
     */
    Credit,
    Header,
    Spacer,
    Voucher
}
