package de.fenvonia.contract.credit.list.data

import de.fenvonia.core.segmentation.data.IAdapterDataItem

import java.util.Calendar

/**
 * Data object representing a credit entry.
 *
 * @param validTo the limit of the credit
 * @param value the current value of the credit
 * @param currency the currency for the value
 * @param textColor the color of the text
 */
class CreditItem(
    val validTo: Calendar,
    val value: Double,
    val currency: String?,
    textColor: Int
    ) : IAdapterDataItem {

    /**
     * Only settable inside this class; holds the color resource the segment passes in, the primary
     * text color or neutral_40.
     */
    var textColor: Int = textColor
        private set
}
