/*
 * Handles one fetched booking and decides which dialog to show if it has expired. The first
 * expired result, while the shared BookAttempt is at zero, counts an attempt and shows the retry
 * state. The next expired result resets the count and shows the rejected state.
 */
package de.fenvonia.bookings.evaluator

import androidx.fragment.app.FragmentManager

import de.fenvonia.aping.error.ApingErrorSubscriber
import de.fenvonia.aping.model.booking.BookingStatus
import de.fenvonia.aping.model.booking.IBooking
import de.fenvonia.bookings.BookingDialogFragment
import de.fenvonia.core.util.IFormattedMessage

class ExpiredBookingEvaluationSubscriber(private val fragmentManager: FragmentManager,
                                         private val bookingDialogFragment: BookingDialogFragment,
                                         private var bookAttempt: BookAttempt
): ApingErrorSubscriber<IBooking>() {
    /**
     * Null and non-expired bookings are ignored, and onErrorMessage drops errors, so none of these
     * cases shows a dialog.
     */
    override fun onNext(booking: IBooking?) {
        if (booking != null) {
            if (booking.status == BookingStatus.EXPIRED) {
                if (bookAttempt.isFirstRetry()) {
                    bookAttempt.attempt()
                    bookingDialogFragment.show(fragmentManager, BookingDialogFragment.TAG) {
                        bookingDialogFragment.showRetryState(
                            booking.rentalObject!!.licensePlate,
                            booking
                        )
                    }
                } else {
                    bookAttempt.reset()
                    bookingDialogFragment.show(fragmentManager, BookingDialogFragment.TAG) {
                        bookingDialogFragment.showRejectedState(booking)
                    }
                }
            }
        }
    }


    override fun onErrorMessage(message: IFormattedMessage) {}
}
