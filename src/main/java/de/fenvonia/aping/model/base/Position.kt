/*
 * Pairs a shape type with nested lists of coordinate double pairs.
 */
package de.fenvonia.aping.model.base

data class Position(
    val type: PositionType,
    val coordinates: List<List<Pair<Double, Double>>>,
)
