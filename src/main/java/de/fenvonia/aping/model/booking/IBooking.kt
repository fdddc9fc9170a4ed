package de.fenvonia.aping.model.booking

import de.fenvonia.aping.model.search.rentalobject.RentalObject
import de.fenvonia.core.segmentation.data.IAdapterDataItem
import java.util.Calendar

/**
 * Interface describing a booking.
 */
interface IBooking : IAdapterDataItem {

    /**
     * Gets the begin of the booking.
     * @return Begin of the booking.
     */
    val begin: Calendar

    /**
     * Gets the UID of the booking.
     * @return UID of the booking.
     */
    val uid: String

    /**
     * Gets the [status][BookingStatus] of the booking.
     * @return Status of booking.
     */
    val status: BookingStatus

    /**
     * Gets the status information of the booking.
     * @return Status info of booking.
     */
    val statusInfo: String?

    /**
     * Gets the [RentalObject] of the booking.
     * @return Rental object of booking.
     */
    val rentalObject: RentalObject?
}
