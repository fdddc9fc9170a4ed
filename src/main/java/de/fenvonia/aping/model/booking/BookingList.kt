/*
 * Holds one page of bookings with the paging data that describes it.
 */
package de.fenvonia.aping.model.booking

import de.fenvonia.aping.model.base.Page

data class BookingList(
    val bookings: List<IBooking>,
    val page: Page,
)
