package de.fenvonia.search.map.genericlayer

import android.content.Context
import de.fenvonia.core.application.FeatureToggle
import de.fenvonia.core.location.LatLng
import de.fenvonia.search.util.SearchErrorBus
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class GenericMarkerMapLayer<D : IMapDisplayable>(
    context: Context,
    id: Int,
    errorBus: SearchErrorBus
) : GenericMapLayer(context, id, errorBus), KoinComponent {

    /**
     * Caches all markers that are currently on the map. This list needs to be
     * updated each time markers are added or removed from the map.
     */
    private var cachedMarkers: Map<LatLng, MapMarkerItem> = createEmptyMarkerContainer()

    /**
     * Feature toggle for map rental point cluster
     */
    private val featureToggle: FeatureToggle by inject()

    /**
     * An empty result is ignored, so existing markers stay rather than being cleared.
     */
    open fun handleSearchResult(iMapFragment: IMapFragment, searchResult: List<D>) {
        if (searchResult.isEmpty()) {
            return
        }

        // Markers are built before removal so items at a surviving position are reused, not
        // recreated.
        val newMarkers = createMarkers(iMapFragment, searchResult)
        (cachedMarkers - newMarkers.keys).values.forEach(::removeMarker)

        // The new map replaces the cache; positions missing from it were removed just above.
        cachedMarkers = newMarkers
        if (featureToggle.isMapRentalPointsCluster) {
            // Clustering is refreshed only after all markers are added, as addMarker requires.
            iMapFragment.updateCluster()
        }
    }

    open fun clear() {
        removeAllMarkers()
        cancelSearch()
    }

    private fun createMarkers(
        fragment: IMapFragment, list: List<D>
    ): Map<LatLng, MapMarkerItem> {
        val result = createEmptyMarkerContainer().toMutableMap()

        // Markers are keyed by geoPos, so two results at one position share a single marker; the
        // later one wins.
        list.forEach { mapDisplayable ->
            // check both outdated and new container
            var mapMarkerItem = cachedMarkers[mapDisplayable.geoPos]
            if (mapMarkerItem == null) {
                // there might already be a Marker created for the incoming mapDisplayable, so try
                // to reuse that
                mapMarkerItem = result[mapDisplayable.geoPos]
            }

            // A marker without data counts as changed, forcing its appearance to refresh.
            if (mapMarkerItem != null) {
                // check drawable id and equals method
                val hasSwitchedDrawable =
                    (mapMarkerItem.marker?.getData<Any>() as IMapDisplayable?)?.let {
                        val hasSameDrawable = mapDisplayable.drawableId == it.drawableId
                        val hasSameItems = it.equals(mapDisplayable)
                        (!hasSameDrawable || !hasSameItems)
                    } ?: true

                // markers can be reused, that's why we need to set new items as marker should contain mapDisplayable as reference
                mapMarkerItem.overwrite(mapDisplayable, hasSwitchedDrawable)
            } else {
                mapMarkerItem = createMarker(mapDisplayable, fragment)
            }
            result[mapDisplayable.geoPos] = mapMarkerItem
        }
        return result
    }

    private fun createMarker(mapDisplayable: D, fragment: IMapFragment): MapMarkerItem {
        return MapMarkerItem(latLng = mapDisplayable.geoPos).apply {
            marker = fragment.addMarker(mapDisplayable)
            marker?.setData(id, mapDisplayable)
        }
    }

    /**
     * Returns a fresh empty immutable map; callers take a mutable copy when they need one.
     */
    private fun createEmptyMarkerContainer() = mapOf<LatLng, MapMarkerItem>()

    private fun removeAllMarkers() {
        cachedMarkers.forEach { entry ->
            removeMarker(entry.value)
        }
        cachedMarkers = createEmptyMarkerContainer()
    }

    private fun removeMarker(markerItem: MapMarkerItem) {
        markerItem.marker?.removeFromMap()
        // Dropped so a stale item can never remove a marker twice.
        markerItem.marker = null
    }
}
