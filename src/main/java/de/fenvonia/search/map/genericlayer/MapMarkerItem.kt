package de.fenvonia.search.map.genericlayer

import de.fenvonia.core.location.LatLng
import de.fenvonia.search.map.model.IMarker

/**
 * A class which encapsulates a [IMarker] and its primary [latLng].
 *
 * @property marker the [IMarker] to be shown on the map
 * @property latLng the [LatLng] indicating the geoposition of that marker
 */
data class MapMarkerItem(var marker: IMarker? = null, private val latLng: LatLng) {

    /**
     * Does nothing when the marker has already been removed; changed signals that its appearance
     * must refresh.
     */
    fun overwrite(newValue: IMapDisplayable, changed: Boolean) {
        marker?.overwrite(newValue, changed)
    }
}
