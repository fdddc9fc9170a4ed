/*
 * Loads rental points for a search position into a marker layer and handles taps on its markers.
 * doSearch subscribes to the data provider; the subscriber turns each result into
 * CallabikeRentalPoint objects and passes them to handleSearchResult, while error messages go to
 * reportError. The function it returns cancels by unsubscribing, which also fires the caller's
 * onUnsubscribed callback. A tapped point is kept weakly, so later results can refresh its details
 * in the map fragment.
 */
package de.fenvonia.search

import android.content.Context
import de.fenvonia.aping.apiclient.ApingDataProvider
import de.fenvonia.aping.error.ApingErrorSubscriber
import de.fenvonia.aping.model.search.RentalPointList
import de.fenvonia.aping.model.search.SearchPosition
import de.fenvonia.core.eventbus.subscribeOnUi
import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.core.util.LimitHolder
import de.fenvonia.search.map.genericlayer.GenericMarkerMapLayer
import de.fenvonia.search.map.genericlayer.IMapFragment
import de.fenvonia.search.map.model.IMarker
import de.fenvonia.search.util.SearchErrorBus
import java.lang.ref.WeakReference
import rx.Subscriber
import rx.Subscription

open class CallaBikeMapLayer(
    context: Context,
    mapLayerId: Int,
    private val dataProvider: ApingDataProvider,
    errorBus: SearchErrorBus
) : GenericMarkerMapLayer<CallabikeRentalPoint>(
    context,
    mapLayerId, errorBus
) {
    /**
     * Current request, read and written only under the instance lock in doSearch and cancelCall.
     */
    private var subscription: Subscription? = null
    /**
     * Throttles marker taps, with a limit built from the sum of two animation-duration integer
     * resources.
     */
    private val markerLimitation =
        LimitHolder(
            (context.resources.getInteger(R.integer.anim_small_jump_duration) +
                    context.resources.getInteger(R.integer.anim_extra_long_duration)).toLong()
        )
    /**
     * Held weakly; once the point is collected, handleSearchResult skips the refresh.
     */
    private var lastSelectedPoint: WeakReference<CallabikeRentalPoint>? = null

    override fun doSearch(
        mapFragment: IMapFragment,
        searchPosition: SearchPosition,
        onUnsubscribed: (() -> Unit)?
    ): () -> Unit {
        synchronized(this) {
            // Stored under the same lock that cancelCall takes, so the two never touch this field
            // at once.
            this.subscription = dataProvider.getRentalPoints(searchPosition)
                .doOnUnsubscribe { onUnsubscribed?.invoke() }
                .subscribeOnUi(getSubscriber(mapFragment))
        }

        return ::cancelCall // canceling is unsubscribing
    }

    /**
     * Unsubscribing runs the doOnUnsubscribe hook and so onUnsubscribed; nulling the field makes a
     * repeated call do nothing.
     */
    private fun cancelCall() {
        synchronized(this) {
            subscription?.unsubscribe()
            subscription = null
        }
    }

    private fun getSubscriber(mapFragment: IMapFragment): Subscriber<RentalPointList?> {
        return object : ApingErrorSubscriber<RentalPointList?>() {
            override fun onNext(rentalPointList: RentalPointList?) {
                // A null list or null rentalPoints gives an empty list, which is still passed on
                // rather than skipped.
                val list: MutableList<CallabikeRentalPoint> = ArrayList()
                if (rentalPointList != null) {
                    if (rentalPointList.rentalPoints != null) {
                        for (rp in rentalPointList.rentalPoints) {
                            list.add(CallabikeRentalPoint(rp))
                        }
                    }
                }
                handleSearchResult(mapFragment, list)
            }

            override fun onErrorMessage(formattedErrorMessage: IFormattedMessage) {
                reportError(formattedErrorMessage)
            }
        }
    }

    /**
     * Returns false only when the marker has no data; a tap rejected by the throttle still returns
     * true without opening anything.
     */
    open fun onMarkerClick(mapFragment: IMapFragment, marker: IMarker): Boolean {
        if (markerLimitation.canClick()) {
            // The nullable cast accepts null data but throws if the marker holds another type.
            val rentalPoint = marker.getData() as CallabikeRentalPoint?
            if (rentalPoint == null) return false
            mapFragment.onMapItemClick(rentalPoint, marker)
            lastSelectedPoint = WeakReference<CallabikeRentalPoint>(rentalPoint)
        }
        return true
    }

    override fun handleSearchResult(iMapFragment: IMapFragment, searchResult: List<CallabikeRentalPoint>) {
        super.handleSearchResult(iMapFragment, searchResult)

        // Match needs exactly equal doubles: a tap at (52.5, 13.4) is refreshed only by a result
        // at exactly (52.5, 13.4).
        val rentalPoint = lastSelectedPoint?.get() ?: return
        val rentalPointUpdated = searchResult.firstOrNull {
            it.latitude == rentalPoint.latitude
                    && it.longitude == rentalPoint.longitude
        } ?: return

        iMapFragment.onMapItemUpdated(rentalPointUpdated)
    }
}
