package de.fenvonia.aping.model.search

data class SearchArea(
    val latitude: Double,
    val longitude: Double
) {
    /**
     * This fixed radius is used to specify where the user is searching
     */
    val radiusInMeter: Int = 5000
}
