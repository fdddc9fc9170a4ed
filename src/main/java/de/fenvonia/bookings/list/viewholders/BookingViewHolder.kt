/*
 * Shows one booking card in a RecyclerView row and passes binding, timer and recycle calls on to a
 * BookingCardDelegate built over that card. The three bind methods each pick one way to present
 * the booking: ongoing, completed or reservation. The timer methods hand the delegate to an
 * outside BookingCardTimer.
 */
package de.fenvonia.bookings.list.viewholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import de.fenvonia.aping.model.booking.CompletedBooking
import de.fenvonia.aping.model.booking.IBooking
import de.fenvonia.aping.model.booking.Reservation
import de.fenvonia.bookings.R
import de.fenvonia.bookings.view.BookingCardDelegate
import de.fenvonia.bookings.view.BookingCardTimer
import de.fenvonia.bookings.view.BookingCardView
import de.fenvonia.core.navigation.NavigableFragmentType
import de.fenvonia.core.segmentation.IRecyclable

class BookingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IRecyclable {

    private val bookingCardView: BookingCardView = itemView.findViewById(R.id.booking_card)
    /**
     * Each holder owns its own delegate, tied to the BOOKINGS navigation type.
     */
    private val bookingCardDelegate = BookingCardDelegate(bookingCardView, NavigableFragmentType.BOOKINGS)

    fun bindCurrent(booking: IBooking) {
        bookingCardDelegate.setAsOngoing(booking)
    }

    fun bindPast(booking: CompletedBooking) {
        bookingCardDelegate.setAsCompleted(booking)
    }

    fun bindReserved(booking: Reservation) {
        bookingCardDelegate.setAsReservation(booking)
    }

    fun stopTimer(timer: BookingCardTimer) {
        timer.cancelTimer(bookingCardDelegate)
    }

    /**
     * A timer starts only while the delegate has a non-null timerAction. If it is null, the call
     * does nothing.
     */
    fun startTimer(timer: BookingCardTimer) {
        bookingCardDelegate.timerAction?.let {
            timer.startTimer(bookingCardDelegate, it)
        }
    }

    /**
     * Called through IRecyclable, and clears the delegate so the card does not keep the previous
     * booking's state.
     */
    override fun recycle() {
        bookingCardDelegate.clear()
    }

}
