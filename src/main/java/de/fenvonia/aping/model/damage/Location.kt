package de.fenvonia.aping.model.damage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.fenvonia.aping.model.booking.GeoJson

/**
 * Where a damage was reported, as a GeoJSON point.
 */
data class Location(
    @Expose
    @SerializedName("position")
    val position: GeoJson
)
