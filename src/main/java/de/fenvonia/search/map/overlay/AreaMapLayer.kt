/*
 * Loads business areas for a search position and draws them as polygons. First comes a
 * Germany-wide area built with the operation-area outlines, then the operation and no-parking
 * areas not yet cached, and finally the zoom visibility is applied. doSearch returns cancelCall so
 * the caller can unsubscribe, and both methods lock on the layer.
 */
package de.fenvonia.search.map.overlay

import android.content.Context
import de.fenvonia.aping.apiclient.ApingDataProvider
import de.fenvonia.aping.model.search.SearchPosition
import de.fenvonia.core.eventbus.subscribeWithUiSubscriber
import de.fenvonia.search.map.genericlayer.GenericMapLayer
import de.fenvonia.search.map.genericlayer.IMapFragment
import de.fenvonia.search.map.model.BusinessArea
import de.fenvonia.search.map.model.BusinessAreaType
import de.fenvonia.search.util.SearchErrorBus
import org.koin.core.component.KoinComponent
import rx.Subscription
import timber.log.Timber

class AreaMapLayer(
    context: Context,
    layerId: Int,
    private val dataProvider: ApingDataProvider,
    errorBus: SearchErrorBus,
    private val areaCache: AreaCache,
    private val factory: AreaFactory,
    private val areaMapper: AreaMapper
) : GenericMapLayer(context, layerId, errorBus), KoinComponent {
    private var subscription: Subscription? = null

    @Synchronized
    override fun doSearch(mapFragment: IMapFragment, searchPosition: SearchPosition, function: (() -> Unit)?): () -> Unit {

        Timber.d("Area Test - subscribe")
        val observable = dataProvider.getOperationArea(searchPosition)
            .doOnSubscribe { Timber.d("Area Test - onSubscribed") }
            .doOnUnsubscribe { Timber.d("Area Test - onUnsubscribed") }
            .doOnTerminate { Timber.d("Area Test - onTerminate") }

        // An empty area list leaves the map and the cache unchanged.
        val subscription = observable.subscribeWithUiSubscriber(onNext = { businessAreas ->
            Timber.d("Area Test - Subscriber.onNext")
            if (businessAreas.businessAreaDtos.isNotEmpty()) {
                val businessAreaList: List<BusinessArea> = areaMapper.map(businessAreas)

                // The Germany polygon is rebuilt on every non-empty result, and the operation-area
                // outlines are passed along with its rectangle.
                drawGermany(
                    mapFragment,
                    businessAreaList.filter { businessArea -> businessArea.type == BusinessAreaType.OPERATION_AREA }
                        .map { businessArea -> businessArea.coordinates }
                )
                addPolygons(
                    businessAreaList.filter { businessArea -> businessArea.type == BusinessAreaType.OPERATION_AREA },
                    mapFragment
                )
                addPolygons(
                    businessAreaList.filter { businessArea -> businessArea.type == BusinessAreaType.NO_PARKING_AREA },
                    mapFragment
                )
                // Uses the zoom the search was made at; the next camera move reapplies visibility
                // with the live zoom.
                areaCache.setVisibility(searchPosition.currentZoom)
            }
        })
        // Only the latest subscription is kept, and cancelCall acts on that one.
        this.subscription = subscription
        Timber.d("Area Test - isUnsubscribed: ${subscription.isUnsubscribed}")

        return ::cancelCall
    }

    // nur noch nicht gecachte bereiche zeichnen und deren polygone in den cache legen
    private fun addPolygons(areas: List<BusinessArea>, mapFragment: IMapFragment) {
        // Areas whose id is already cached are skipped, so each id is drawn at most once across
        // searches.
        val polygons = areas.filter { area -> !areaCache.contains(area.uniqueId) }
        mapFragment.addPolygon(polygons)
            .forEach { polygon -> areaCache.addArea(polygon) }
    }

    private fun drawGermany(mapFragment: IMapFragment, allAreas: List<List<Pair<Double, Double>>>) {
        // reset von deutschland
        areaCache[BusinessAreaType.UX_GERMANY.value]?.remove()
        // Germany is removed from both the map and the cache before it is redrawn, because addArea
        // keeps an existing entry; without this step the new polygon would not be cached.
        areaCache.remove(BusinessAreaType.UX_GERMANY.value)

        // da draw germany einmalig dieses gebiet cached muessen wir uns um bestehende haendeln
        // aber es muss auch sichergestellt sein das es nicht doppelt irgendwie auf der karte gedrawed wird

        mapFragment.addPolygon(
            listOf(factory.germany),
            allAreas
        ).let { polygon -> areaCache.addArea(polygon) }
    }

    @Synchronized
    fun cancelCall() {
        Timber.d("Area Test - unsubscribe")
        // A second call after a cancel does nothing, because the field is then null.
        subscription?.unsubscribe()
        subscription = null
    }

    fun clear() {
        // Removes every cached polygon from the map, Germany included.
        areaCache.clear()
    }
}
