/*
 * Lists the three shape kinds that a Position can declare.
 */
package de.fenvonia.aping.model.base

enum class PositionType {
    Point,
    Polygon,
    Multipolygon,
}
