/*
 * Decides whether a search position lies inside, or within its radius of the edge of, any polygon
 * tagged as an OPERATION_AREA business area, using geodesic PolyUtil tests on the points of each
 * polygon that passes the filter.
 */
package de.fenvonia.search.map.overlay

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.maps.android.PolyUtil
import de.fenvonia.aping.model.search.SearchPosition
import de.fenvonia.search.map.model.BusinessArea
import de.fenvonia.search.map.model.BusinessAreaType

class OperationAreaEvaluator {

	fun isInsideOrNear(searchPosition: SearchPosition, polygonAreas: Collection<Polygon>): Boolean {
		return searchPosition.run {
			retrieveOperationAreas(polygonAreas).any { polygon ->
				PolyUtil.containsLocation(LatLng(latitude, longitude), polygon.points, true)
						|| PolyUtil.isLocationOnEdge(LatLng(latitude, longitude), polygon.points, true, radiusInMeter.toDouble())
			}
		}
	}

	fun retrieveOperationAreas(polygons: Collection<Polygon>): List<Polygon> {
		// Every polygon's tag must be a BusinessArea, because a null or different tag makes this
		// cast throw.
		return polygons.filter { (it.tag as BusinessArea).type == BusinessAreaType.OPERATION_AREA }
	}
}
