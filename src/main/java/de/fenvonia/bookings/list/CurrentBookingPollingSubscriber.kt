/*
 * Receives polled current bookings and keeps the adapter item list in step with them, adding a
 * header and an empty entry when nothing is there. When a poll completes with an empty list, it
 * stops polling. It then reloads past bookings and checks for expired bookings on the main thread.
 */
package de.fenvonia.bookings.list

import androidx.fragment.app.FragmentManager

import de.fenvonia.aping.error.ApingErrorSubscriber
import de.fenvonia.aping.model.booking.BookingList
import de.fenvonia.aping.model.booking.IBooking
import de.fenvonia.bookings.evaluator.ExpiredBookingEvaluator
import de.fenvonia.core.coroutine.RepeatableCoroutine
import de.fenvonia.core.segmentation.data.AdapterItemList
import de.fenvonia.core.util.IFormattedMessage

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent

internal class CurrentBookingPollingSubscriber(
    private val pastBookingsSegment: PastBookingsAdapterSegment,
    private val pollRoutine: RepeatableCoroutine,
    private val polledBookingViewItems: AdapterItemList,
    private val expiredBookingEvaluator: ExpiredBookingEvaluator,
) : ApingErrorSubscriber<BookingList>(), KoinComponent {

    private lateinit var bookingsAdapter: BookingsAdapter
    lateinit var fragmentManager: FragmentManager

    /**
     * Taken once from the item list when the subscriber is built and not changed by the polls, so
     * it holds the bookings that were shown before polling emptied the list.
     */
    private var previouslyPolledBookings: List<IBooking> =
        polledBookingViewItems.filterIsInstance<IBooking>()

    /**
     * An error while nothing is shown leaves a header and an empty entry; otherwise only the
     * loading item is removed and the current bookings stay.
     */
    override fun onErrorMessage(message: IFormattedMessage) {
        if (polledBookingViewItems.isEmpty()) {
            polledBookingViewItems.clearAndAddHeader()
            polledBookingViewItems.createEmptyEntry()
        } else {
            polledBookingViewItems.removeLoadingItem()
        }
    }

    override fun onNext(bookingResponse: BookingList) {
        if (bookingResponse.bookings.isEmpty()) {
            polledBookingViewItems.clearAndAddHeader()
        } else {
            // Replaces the items whenever the response differs from the bookings shown, so new,
            // ended and changed bookings all show; an unchanged response leaves the list as it is.
            if (polledBookingViewItems.filterIsInstance<IBooking>() != bookingResponse.bookings) {
                polledBookingViewItems.replace(bookingResponse.bookings)
            }
        }
    }

    /**
     * Nothing happens while items remain, so polling carries on as long as bookings are shown.
     */
    override fun onCompleted() {
        if (polledBookingViewItems.isEmpty()) {
            polledBookingViewItems.clearAndAddHeader()
            polledBookingViewItems.createEmptyEntry()
            pollRoutine.stop()

            updateUI()
        }
    }

    fun setBookingsAdapter(bookingsAdapter: BookingsAdapter) {
        this.bookingsAdapter = bookingsAdapter
    }

    fun updateUI() {
        MainScope().launch { reloadPastBookings() }
    }

    /**
     * fragmentManager must be set before this runs with a non-empty snapshot, because the lateinit
     * property is read here for the dialogs.
     */
    private fun reloadPastBookings() {
        if (previouslyPolledBookings.isNotEmpty()) {
            pastBookingsSegment.reloadPastBookings()

            // Show dialog for expired booking warning
            expiredBookingEvaluator.evaluateToShowExpiredBookingWarning(previouslyPolledBookings, fragmentManager)
        }
    }
}
