/*
 * Estimates the CO2 a trip saves compared with driving. It uses the distance between the first
 * coordinate pair of each of two areas, and formats gram amounts as g or kg.
 */
package de.fenvonia.bookings.model

import android.content.res.Resources

import de.fenvonia.aping.model.booking.Area
import de.fenvonia.bookings.R
import de.fenvonia.core.util.GeoUtils

import kotlin.math.abs

class Co2Data(
    sourceStation: Area?,
    destinationStation: Area?
) {
    // grams of CO2 per km
    val co2PerKmByCar = 130.1f

    /**
     * Zero when either area is null; otherwise the simpleDistance result is divided by 1000.
     */
    val distance = if (sourceStation != null && destinationStation != null) GeoUtils.simpleDistance(
        sourceStation.position.coordinates.first().first().first.toDouble(),
        sourceStation.position.coordinates.first().first().second.toDouble(),
        destinationStation.position.coordinates.first().first().first.toDouble(),
        destinationStation.position.coordinates.first().first().second.toDouble()
    ) / 1000 else 0f

    /**
     * Example: a distance of 10 gives 10 × 130.1 = 1301.
     */
    val savedCo2 = abs(distance * co2PerKmByCar)

    /**
     * Amounts of 1200 or more are divided by 1000 and passed with "kg", so 1301 becomes 1.301 kg.
     * Smaller amounts pass unchanged with "g".
     */
    fun formatted(co2: Float, resources: Resources) = if (co2 >= 1200f)
        String.format(resources.getString(R.string.co2_formatted, co2 / 1000, "kg"))
    else
        String.format(resources.getString(R.string.co2_formatted, co2, "g"))
}
