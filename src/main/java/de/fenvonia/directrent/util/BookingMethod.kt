package de.fenvonia.directrent.util

/**
 * Enumeration for the types of possible booking methods.
 *
 * @property method the string representation of the booking method
 */
enum class BookingMethod(val method: String) {
    UNKNOWN("unknown"),
    /**
     * The string differs from the enum name; compare by method, not by name.
     */
    NUMBERINPUT("NUMBERPAD"),
    QRCODE("QRCODE"),
    RFID("RFID"),
}
