/*
 * Returns the distance in meters between two coordinates, read from element 0 of the array
 * Location.distanceBetween fills.
 */
package de.fenvonia.core.util

import android.location.Location

object GeoUtils {

    fun simpleDistance(
        startLat: Double,
        startLng: Double,
        endLat: Double,
        endLng: Double
    ): Float {
        return FloatArray(3).also { array ->
            Location.distanceBetween(startLat, startLng, endLat, endLng, array)
        }[0]
    }
}
