/*
 * Starts a reservation by sending a START action for a booking uid, then polls that booking until
 * it becomes ongoing or ends. The start response is cached in the view model's reservation slot.
 */
package de.fenvonia.aping.puller

import de.fenvonia.aping.model.booking.ActionType
import de.fenvonia.aping.model.booking.BookingStatus
import de.fenvonia.aping.model.booking.CreateActionRequest
import de.fenvonia.aping.model.booking.IBooking
import de.fenvonia.aping.model.booking.IOnGoingBooking

import rx.Observable

class ReservationPuller(pullingViewModel: PullingViewModel,
                        private val uid: String,
                        callbacks: PullingCallbacks<Any>) : RequestPuller<Any>(pullingViewModel, callbacks) {

    private val rejectingStatus =
        setOf(BookingStatus.CANCELLED, BookingStatus.FINISHED, BookingStatus.REJECTED)

    override fun startPull(): Observable<Any> {
        val request = CreateActionRequest(uid, ActionType.START.type)
        return pullingViewModel.dataProvider.createAction(request) as Observable<Any>
    }

    override fun pull(pendingItem: Any): Observable<Any> {
        // pendingItem is ignored: every poll fetches the booking by the uid given to the
        // constructor.
        return pullingViewModel.dataProvider.getBooking(uid) as Observable<Any>
    }

    override fun isItemRejected(item: Any): Boolean {
        if(item is IBooking) {
            return rejectingStatus.contains(item.status)
        }
        return true // anything that isn't a booking ends the polling as rejected
    }

    /**
     * Because onNext checks rejection first, an IOnGoingBooking reaches onPullConfirmed only if it
     * is also an IBooking whose status is outside rejectingStatus.
     */
    override fun isItemConfirmed(item: Any): Boolean {
        return item is IOnGoingBooking
    }

    override fun getCachedObservable(): Observable<Any>? {
        return pullingViewModel.reservationCachedObservable
    }

    override fun setCachedObservable(cachedObservable: Observable<Any>) {
        pullingViewModel.reservationCachedObservable = cachedObservable
    }
}
