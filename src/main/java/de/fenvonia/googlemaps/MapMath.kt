/*
 * Estimates a map view's radius in meters as half the distance between the far-left and near-right
 * corners of a Google Maps visible region.
 */
package de.fenvonia.googlemaps

import android.location.Location
import com.google.android.gms.maps.model.VisibleRegion

object MapMath {

    fun calculateRadius(region: VisibleRegion): Double {
        val farLeft = region.farLeft
        val nearRight = region.nearRight

        var results = FloatArray(1)
        // Writes the distance between the two corners, in meters, into results[0].
        Location.distanceBetween(
            farLeft.latitude,
            farLeft.longitude,
            nearRight.latitude,
            nearRight.longitude,
            results
        )

        // Half of the visible region's diagonal, in meters
        return (results[0] / 2).toDouble()
    }
}
