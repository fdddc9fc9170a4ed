package de.fenvonia.aping.model.booking

/**
 * Interface describing an ongoing booking.
 */
interface IOnGoingBooking : IBooking {
    /**
     * @return the [OngoingBookingSource] describing where the booking data came from.
     */
    var source: OngoingBookingSource
}
