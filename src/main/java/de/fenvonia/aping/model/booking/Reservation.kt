/*
 * Immutable booking record that fills the IBooking fields and adds an expiry time and an optional
 * home station.
 */
package de.fenvonia.aping.model.booking

import de.fenvonia.aping.model.search.rentalobject.RentalObject
import java.util.Calendar

/**
 * expiresAt and homeStation have no override, so only code using Reservation directly sees them.
 */
data class Reservation(
    override val begin: Calendar,
    val expiresAt: Calendar,
    override val uid: String,
    override val status: BookingStatus,
    override val statusInfo: String?,
    override val rentalObject: RentalObject,
    val homeStation: Area?
) : IBooking
