/*
 * Books a bike by license plate through RequestPuller. startPull sends the booking request, and
 * pull re-fetches the pending booking. The booking status decides whether each result counts as
 * confirmed or rejected. The cached observable is stored on and read from the PullingViewModel,
 * not kept in this puller.
 */
package de.fenvonia.aping.puller

import de.fenvonia.aping.model.booking.BookByLicensePlateRequest
import de.fenvonia.aping.model.booking.BookingStatus
import de.fenvonia.aping.model.booking.IBooking
import de.fenvonia.aping.model.booking.UserLocationJson
import rx.Observable

class BookingPuller(
    pullingViewModel: PullingViewModel,
    private val bikeNumber: String,
    private val userLocation: UserLocationJson,
    callbacks: RequestPuller.PullingCallbacks<IBooking>,
) : RequestPuller<IBooking>(pullingViewModel, callbacks) {
    /**
     * CANCELLED, FINISHED and REJECTED count as rejected; any other status except CONFIRMED is
     * neither confirmed nor rejected.
     */
    private val rejectingStatus = setOf(
        BookingStatus.CANCELLED,
        BookingStatus.FINISHED,
        BookingStatus.REJECTED,
    )

    override fun startPull(): Observable<IBooking> {
        val bookByLicensePlateRequest = BookByLicensePlateRequest(bikeNumber, userLocation)
        return pullingViewModel.dataProvider.bookByLicensePlate(bookByLicensePlateRequest)
    }

    /**
     * Fetches by the pending booking's uid instead of re-sending the license-plate request.
     */
    override fun pull(pendingItem: IBooking): Observable<IBooking> {
        return pullingViewModel.dataProvider.getBooking(pendingItem.uid)
    }

    override fun isItemRejected(item: IBooking): Boolean {
        return rejectingStatus.contains(item.status)
    }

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
