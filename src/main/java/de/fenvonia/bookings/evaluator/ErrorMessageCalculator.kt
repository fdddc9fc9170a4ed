/*
 * Picks the text for a completed booking: its own statusInfo, unless the error is TooFarAway and
 * the attempt count isn't exactly one (for example zero or two), in which case a fixed lock
 * message is used.
 */
package de.fenvonia.bookings.evaluator

import android.content.Context

import de.fenvonia.aping.model.booking.BookingErrorKey
import de.fenvonia.aping.model.booking.CompletedBooking
import de.fenvonia.bookings.R

class ErrorMessageCalculator(private val context:Context) {
    fun computeTooFarAwayMessage(bookAttempt: BookAttempt, booking: CompletedBooking): String {
        return if (bookAttempt.triedOnce() && booking.errorKey == BookingErrorKey.TooFarAway
            || booking.errorKey != BookingErrorKey.TooFarAway
        ) {
            booking.statusInfo
        } else {
            context.getString(R.string.book_lock_did_not_open_message_again)
        }
    }
}
