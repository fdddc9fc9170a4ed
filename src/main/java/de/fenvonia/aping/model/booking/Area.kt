/*
 * Names an area and gives its shape as a Position.
 */
package de.fenvonia.aping.model.booking

import de.fenvonia.aping.model.base.Position

data class Area(
    val name: String,
    val position: Position,
)
