/*
 * Holds latitude, longitude and accuracy taken from a platform Location. The coordinates are
 * readable only as a LatLng.
 */
package de.fenvonia.core.location

import android.location.Location

data class UserLocation(
        private val latitude: Double,
        private val longitude: Double,
        val accuracy: Float
) {
    constructor(location: Location) : this(location.latitude, location.longitude, location.accuracy)

    fun position(): LatLng {
        return LatLng(latitude, longitude)
    }
}
