/*
 * Books a bike by its number and the user's location, then polls that booking until its status is
 * confirmed or ends as cancelled, finished or rejected. The shared RequestPuller drives the flow,
 * and the start response is cached in the PullingViewModel.
 */
package de.fenvonia.aping.puller

import de.fenvonia.aping.model.booking.BookByLicensePlateRequest
import de.fenvonia.aping.model.booking.BookingStatus
import de.fenvonia.aping.model.booking.IBooking
import de.fenvonia.aping.model.booking.UserLocationJson

import rx.Observable

class BookingPoller(pullingViewModel: PullingViewModel,
                    private val bikeNumber: String,
                    private val userLocation: UserLocationJson,
                    callbacks: PullingCallbacks<IBooking>) : RequestPuller<IBooking>(pullingViewModel, callbacks) {

    private val rejectingStatus =
        setOf(BookingStatus.CANCELLED, BookingStatus.FINISHED, BookingStatus.REJECTED)

    override fun startPull(): Observable<IBooking> {
        val request = BookByLicensePlateRequest(bikeNumber, userLocation)
        return pullingViewModel.dataProvider.bookByLicensePlate(request)
    }

    /**
     * Polls by the uid of the booking that the start request returned, so each poll refetches that
     * same booking.
     */
    override fun pull(pendingItem: IBooking): Observable<IBooking> {
        return pullingViewModel.dataProvider.getBooking(pendingItem.uid)
    }

    override fun isItemRejected(item: IBooking): Boolean {
        return rejectingStatus.contains(item.status)
    }

    /**
     * Any status outside CONFIRMED and rejectingStatus keeps the polling going until the timeout.
     */
    override fun isItemConfirmed(item: IBooking): Boolean {
        return item.status == BookingStatus.CONFIRMED
    }

    override fun getCachedObservable(): Observable<IBooking>? {
        return pullingViewModel.bookingCachedObservable
    }

    override fun setCachedObservable(cachedObservable: Observable<IBooking>) {
        pullingViewModel.bookingCachedObservable = cachedObservable
    }
}
