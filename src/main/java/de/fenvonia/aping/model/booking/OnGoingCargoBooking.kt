/*
 * Ongoing booking that also carries a home station Area; source defaults to EXISTING and, as the
 * only var, can be reassigned after construction.
 */
package de.fenvonia.aping.model.booking

import de.fenvonia.aping.model.search.rentalobject.RentalObject
import java.util.Calendar

data class OnGoingCargoBooking (
    override val begin: Calendar,
    override val uid: String,
    override val status: BookingStatus,
    override val statusInfo: String?,
    override val rentalObject: RentalObject?,
    val homeStation: Area,
    override var source: OngoingBookingSource = OngoingBookingSource.EXISTING,
) : IOnGoingBooking
