/*
 * Bundles a map center and zoom with a fixed 5000-meter search radius.
 */
package de.fenvonia.aping.model.search

data class SearchPosition(
    val latitude: Double,
    val longitude: Double,
    val currentZoom: Float,
) {
    val radiusInMeter = 5000
}
