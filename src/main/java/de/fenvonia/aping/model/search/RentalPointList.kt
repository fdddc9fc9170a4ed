/*
 * Wraps a list of rental points and serves as RentalPointsCache's result.
 */
package de.fenvonia.aping.model.search

data class RentalPointList(
    val rentalPoints: List<RentalPoint>
)
