/*
 * Stores one rental point result with the time and place it was fetched, and decides whether it
 * can be reused for a new search position. matches rejects the entry once it is more than 20
 * seconds old or more than 5000 meters from the queried coordinates.
 */
package de.fenvonia.aping.model.search

import android.location.Location
import de.fenvonia.core.location.LatLng

data class RentalPointsCache(
    private val timestamp: Long,
    private val location: Location,
    val result: RentalPointList
) {

    /**
     * With the default timestamp of 0 the entry counts as stale, so matches returns false.
     */
    constructor(
        timestamp: Long = 0L,
        latLng: LatLng = LatLng(0.0, 0.0),
        result: RentalPointList = RentalPointList(emptyList())
    ) : this(
        timestamp,
        toLocation(latLng),
        result
    )

    /**
     * Stamps the entry with the current time, so it can match for the next 20 seconds.
     */
    constructor(
        latLng: LatLng,
        result: RentalPointList
    ) : this(
        System.currentTimeMillis(),
        toLocation(latLng),
        result
    )

    fun matches(area: SearchPosition): Boolean {
        if (isLongTimeSinceLastReport()) return false

        return !isBigDistanceBetweenLastReport(toLocation(area))
    }

    private fun isLongTimeSinceLastReport(): Boolean {
        return System.currentTimeMillis() - timestamp > delayTimeMilliseconds
    }

    private fun isBigDistanceBetweenLastReport(currentLocation: Location): Boolean {
        // distanceTo measures in meters, so a point 5001 m away fails and one exactly 5000 m away
        // still matches.
        return location.distanceTo(currentLocation) > delayDistanceMeter
    }

    companion object {
        const val delayDistanceMeter = 5000
        const val delayTimeMilliseconds = 20 * 1_000

        private fun toLocation(latLng: LatLng) = Location("gps").apply {
            latitude = latLng.latitude
            longitude = latLng.longitude
        }

        private fun toLocation(area: SearchPosition) = Location("gps").apply {
            latitude = area.latitude
            longitude = area.longitude
        }
    }
}
