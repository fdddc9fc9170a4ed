/*
 * Holds the data provider and the cached start-request observables for the booking and reservation
 * pullers, so the caches outlive any single puller instance; clearing the view model drops both
 * caches.
 */
package de.fenvonia.aping.puller

import androidx.lifecycle.ViewModel

import de.fenvonia.aping.apiclient.ApingDataProvider
import de.fenvonia.aping.model.booking.IBooking

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import rx.Observable

class PullingViewModel : ViewModel(), KoinComponent {

    internal val dataProvider by inject<ApingDataProvider>()

    var bookingCachedObservable: Observable<IBooking>? = null
    var reservationCachedObservable: Observable<Any>? = null

    /**
     * With both fields back at null, the next start on either puller sends a fresh start request.
     */
    public override fun onCleared() {
        bookingCachedObservable?.onTerminateDetach()
        bookingCachedObservable = null
        reservationCachedObservable?.onTerminateDetach()
        reservationCachedObservable = null
    }
}
