/*
 * Lists the six states a booking can report, from CREATED to FINISHED.
 */
package de.fenvonia.aping.model.booking

enum class BookingStatus {
    CREATED,
    CONFIRMED,
    CANCELLED,
    EXPIRED,
    REJECTED,
    FINISHED,
}
