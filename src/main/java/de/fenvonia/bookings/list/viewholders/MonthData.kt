/*
 * A month and year pair used as a header item in adapter data.
 */
package de.fenvonia.bookings.list.viewholders

import de.fenvonia.core.segmentation.data.IAdapterDataItem

data class MonthData(val month: Int, val year: Int): IAdapterDataItem
