/*
 * Holds feature switches whose defaults come from boolean resources and can be changed at runtime.
 * Changing some map-related switches raises dirty flags. Each should… method returns its flag and
 * resets it, so one change is reported only to the first caller that asks.
 */
package de.fenvonia.core.application

import android.content.Context

import de.fenvonia.core.R

import org.koin.core.component.KoinComponent

open class FeatureToggle(appContext: Context) : KoinComponent {
    /**
     * Changing clustering flags the clustered markers for removal from the map, not an icon cache.
     */
    open var isMapRentalPointsCluster = appContext.resources.getBoolean(R.bool.map_rental_points_cluster)
        set(value) {
            field = value
            clearClusterMarkerFromMap = true
        }

    open var hasNewMapIcons = appContext.resources.getBoolean(R.bool.has_new_map_icons)
        set(value) {
            field = value
            clearBikeStationMarkerIconCache = true
        }

    open var hasOptionalClusterIcon = appContext.resources.getBoolean(R.bool.has_optional_cluster_icon)
        set(value) {
            field = value
            clearClusterMarkerIconCache = true
        }

    /**
     * Shadows affect both station and cluster icons, so both icon caches are flagged.
     */
    open var isMarkerShadow = appContext.resources.getBoolean(R.bool.is_marker_shadow)
        set(value) {
            field = value
            clearBikeStationMarkerIconCache = true
            clearClusterMarkerIconCache = true
        }

    open var showNewDisabledGpsDialog = appContext.resources.getBoolean(R.bool.show_new_disabled_gps_dialog)

    open var showBusinessAreas = appContext.resources.getBoolean(R.bool.show_business_areas)

    private var clearClusterMarkerIconCache: Boolean = false
    /**
     * Read-and-reset: after one change, two calls return true and then false.
     */
    fun shouldClearClusterMarkerIconCache(): Boolean {
        val state = clearClusterMarkerIconCache
        clearClusterMarkerIconCache = false
        return state
    }

    private var clearClusterMarkerFromMap: Boolean = false
    fun shouldClearClusterMarkerFromMap(): Boolean {
        val state = clearClusterMarkerFromMap
        clearClusterMarkerFromMap = false
        return state
    }

    private var clearBikeStationMarkerIconCache: Boolean = false
    fun shouldClearBikeStationMarkerIconCache(): Boolean {
        val state = clearBikeStationMarkerIconCache
        clearBikeStationMarkerIconCache = false
        return state
    }
}
