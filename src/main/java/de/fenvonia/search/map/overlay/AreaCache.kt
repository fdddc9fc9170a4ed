/*
 * Keeps drawn area polygons by area id so none is drawn twice, toggles their visibility by zoom,
 * and answers whether a search position lies in or near an operation area. Once the configured
 * interval has passed since the timestamp, the next check removes every polygon from the map,
 * empties the cache and reports false.
 */
package de.fenvonia.search.map.overlay

import android.content.res.Resources
import com.google.android.gms.maps.model.Polygon
import de.fenvonia.aping.model.search.SearchPosition
import de.fenvonia.search.R
import de.fenvonia.search.map.model.BusinessArea

class AreaCache(
    private val res: Resources,
    private val operationAreaEvaluator: OperationAreaEvaluator
) {
    // Key is the area uniq id
    private val polygons = mutableMapOf<String, Polygon>()

    private var timestamp: Long = System.currentTimeMillis()

    fun addArea(polygon: Polygon) {
        // After clear sets the timestamp to 0, the first added area restarts the expiry interval.
        if (timestamp == 0L) timestamp = System.currentTimeMillis()

        val area = polygon.tag as BusinessArea
        if (!polygons.containsKey(area.uniqueId)) {
            polygons[area.uniqueId] = polygon
        }
    }

    fun clear() {
        timestamp = 0L
        polygons.values.forEach { it.remove() }
        polygons.clear()
    }

    operator fun contains(uniqueId: String): Boolean = polygons.keys.contains(uniqueId)

    fun remove(uniqueId: String): Polygon? = polygons.remove(uniqueId)

    operator fun get(uniqueId: String): Polygon? = polygons[uniqueId]


    @Synchronized
    fun isInsideOrNearOperationArea(searchArea: SearchPosition): Boolean =
        if (cacheIsNotTimedOut()) {
            operationAreaEvaluator.isInsideOrNear(searchArea, getAllPolygons())
        } else {
            false
        }

    fun setVisibility(currentZoomLevel: Float) {
        for (value: Polygon in this.polygons.values) {
            val area = value.tag as BusinessArea
            // A polygon is shown at or above its type's threshold. For example, a no-parking area
            // (threshold 12) is hidden at zoom 11.5 and visible at 12.
            value.isVisible = currentZoomLevel >= area.type.visibleUntilZoomLevel
        }
    }

    fun getAllPolygons(): Collection<Polygon> = this.polygons.values

    fun cacheIsNotTimedOut(): Boolean {
        val cacheInvalidationInMilliseconds =
            res.getInteger(R.integer.area_cache_invalidation_in_milliseconds)

        // With a timestamp of 0 after a clear, the difference is the whole epoch time, so this
        // check keeps returning false until addArea restarts the clock.
        if (System.currentTimeMillis() - timestamp > cacheInvalidationInMilliseconds) {
            clear()
            return false
        }
        return true
    }
}
