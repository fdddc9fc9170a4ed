/*
 * Holds the current and past booking list segments for the bookings screen and polls current
 * bookings periodically through a repeatable coroutine, which the fragment starts and later
 * cancels.
 */
package de.fenvonia.bookings

import androidx.lifecycle.ViewModel
import de.fenvonia.bookings.list.CurrentBookingsAdapterSegment
import de.fenvonia.bookings.list.PastBookingsAdapterSegment
import de.fenvonia.core.coroutine.RepeatableCoroutine
import de.fenvonia.core.segmentation.IAdapterSegment

class BookingsViewModel(
    val currentBookingsAdapter: CurrentBookingsAdapterSegment,
    pastBookingsAdapter: PastBookingsAdapterSegment,
    private val coroutine: RepeatableCoroutine
) : ViewModel() {

    /**
     * Current bookings are listed before past ones, so they come first in the combined segments.
     */
    val adapterSegments: List<IAdapterSegment> = listOf(currentBookingsAdapter, pastBookingsAdapter)

    fun launchPeriodicBookingUpdate(bookingsFragment: BookingsFragment) {
        coroutine.start(false) {
            currentBookingsAdapter.pollCurrentBookings(bookingsFragment)
        }
    }

    fun cancelPeriodicBookingUpdate() {
        coroutine.stop()
    }
}
