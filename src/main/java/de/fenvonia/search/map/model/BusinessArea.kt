/*
 * One map area: outline points, cache-key id, and display type.
 */
package de.fenvonia.search.map.model

class BusinessArea(
    val coordinates: List<Pair<Double, Double>>, // (latitude, longitude)
    val uniqueId: String,
    val type: BusinessAreaType
)
