/*
 * Map operations a layer calls on its host: adding markers and polygons, reporting item clicks and
 * updates, and refreshing the cluster.
 */
package de.fenvonia.search.map.genericlayer

import com.google.android.gms.maps.model.Polygon
import de.fenvonia.search.map.model.BusinessArea
import de.fenvonia.search.map.model.IMarker

interface IMapFragment {
    fun addMarker(displayable: IMapDisplayable): IMarker
    fun addPolygon(businessAreas: List<BusinessArea>): List<Polygon>
    fun addPolygon(businessAreas: List<BusinessArea>, holes: List<List<Pair<Double, Double>>>): Polygon
    fun onMapItemClick(displayable: IMapDisplayable, marker: IMarker)
    fun onMapItemUpdated(displayable: IMapDisplayable)
    /**
     * Called after markers change so that clustering reflects them.
     */
    fun updateCluster()
}
