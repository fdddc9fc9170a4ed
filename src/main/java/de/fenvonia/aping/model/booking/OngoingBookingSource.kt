package de.fenvonia.aping.model.booking

/**
 * Enum describing where the booking data came from.
 */
enum class OngoingBookingSource {
    /**
     * Booking data already exists.
     */
    EXISTING,

    /**
     * Booking data is created by reservation activation.
     */
    RESERVATION_ACTIVATION,

    /**
     * Booking data is created by direct rent.
     */
    DIRECT_RENT,

    /**
     * Booking data is created by the Camera.
     */
    CAMERA_RENT,
}
