/*
 * Point geometry for Gson serialization, built from a raw coordinate array, a LatLng or a
 * UserLocation, with equality based on array contents.
 */
package de.fenvonia.aping.model.booking

import com.google.gson.annotations.Expose
import de.fenvonia.core.location.LatLng
import de.fenvonia.core.location.UserLocation

data class GeoJson(
    @Expose
    val type: String = "Point",
    @Expose
    val coordinates: Array<Double>
) {

    /**
     * GeoJSON puts longitude first, so latitude 52.5 and longitude 13.4 become [13.4, 52.5].
     */
    constructor(latLng: LatLng): this(
        "Point",
        arrayOf(latLng.longitude, latLng.latitude))

    constructor(location: UserLocation) : this(location.position())

    /**
     * A data class compares arrays by reference, so this override compares coordinate contents
     * instead.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GeoJson

        if (type != other.type) return false
        if (!coordinates.contentEquals(other.coordinates)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + coordinates.contentHashCode()
        return result
    }
}
