/*
 * Holds one business area's id, name, type and position.
 */
package de.fenvonia.aping.model.operation

import de.fenvonia.aping.model.base.Position

data class BusinessAreaDto(
val uniqueId: String,
val name:String,
val type:AreaType,
val position: Position
)
