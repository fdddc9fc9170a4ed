/*
 * Lists the ways a booking can be entered, each with its string value.
 */
package de.fenvonia.bookings.util

enum class BookingMethod(val method: String) {
    UNKNOWN("unknown"),

    NUMBERINPUT("NUMBERPAD"),
    QRCODE("QRCODE"),
    RFID("RFID")
}
