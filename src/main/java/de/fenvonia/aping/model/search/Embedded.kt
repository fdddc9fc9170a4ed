/*
 * Gson reads the JSON rentalPoints key into this list of rental points.
 */
package de.fenvonia.aping.model.search

import com.google.gson.annotations.SerializedName

data class Embedded(
@SerializedName("rentalPoints")
var rentalPoints: List<RentalPoint> = listOf()
)
