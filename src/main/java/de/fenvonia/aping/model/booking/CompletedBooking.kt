/*
 * Booking record implementing IBooking that adds an end time, an error key, costs, prices, a
 * currency, and start and end areas and positions.
 */
package de.fenvonia.aping.model.booking

import de.fenvonia.aping.model.search.rentalobject.RentalObject
import java.util.Calendar

/**
 * Only begin, uid, status, statusInfo and rentalObject override IBooking; the end time, total
 * cost, areas and positions may be null.
 */
data class CompletedBooking(
    override val begin: Calendar,
    val end: Calendar?,
    override val uid: String,
    override val status: BookingStatus,
    override val statusInfo: String,
    val errorKey: BookingErrorKey,
    override val rentalObject: RentalObject?,
    val totalCost: Double?,
    val prices: List<Price>,
    val currency: String,
    val areaStart: Area?,
    val areaEnd: Area?,
    val startPosition: GeoJson?,
    val endPosition: GeoJson?,
) : IBooking
