package de.fenvonia.aping.model.booking

import de.fenvonia.aping.model.search.rentalobject.RentalObject
import java.util.Calendar

/**
 * Default implementation of [IOnGoingBooking].
 */
data class DefaultOnGoingBooking(
    override val begin: Calendar,
    override val uid: String,
    override val status: BookingStatus,
    override val statusInfo: String?,
    override val rentalObject: RentalObject?,
    override var source: OngoingBookingSource = OngoingBookingSource.EXISTING
) : IOnGoingBooking
