/*
 * Requests each non-null booking from the data provider and gives each result its own
 * ExpiredBookingEvaluationSubscriber. All these subscribers share one BookAttempt and one dialog
 * fragment. So for two expired bookings in one pass, the first result to arrive gets the retry
 * state and the second gets the rejected state.
 */
package de.fenvonia.bookings.evaluator

import androidx.fragment.app.FragmentManager

import de.fenvonia.aping.apiclient.ApingDataProvider
import de.fenvonia.aping.model.booking.IBooking
import de.fenvonia.bookings.BookingDialogFragment
import de.fenvonia.core.eventbus.subscribeOnDefaults

import org.koin.core.component.KoinComponent

class ExpiredBookingEvaluator(private val bookingDialogFragment: BookingDialogFragment,
                              private val dataProvider: ApingDataProvider,
                              private val bookAttempt: BookAttempt
) : KoinComponent {

    fun evaluateToShowExpiredBookingWarning(bookings: List<IBooking?>, fragmentManager: FragmentManager) {
        for (booking in bookings) {
            if (booking == null) {
                continue
            }

            dataProvider.getBooking(booking.uid)
                .subscribeOnDefaults(
                    ExpiredBookingEvaluationSubscriber(
                        fragmentManager,
                        bookingDialogFragment,
                        bookAttempt
                    )
                )
        }
    }
}
