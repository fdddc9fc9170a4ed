/*
 * Describes one rental location: its type, name, position and provider, plus the object types and
 * objects offered there, which both default to empty lists.
 */
package de.fenvonia.aping.model.search

import de.fenvonia.aping.model.base.Position
import de.fenvonia.aping.model.search.rentalobject.RentalObject
import de.fenvonia.aping.model.search.rentalobject.RentalObjectType

data class RentalPoint(
    var locationType: String,
    var locationName: String,
    var position: Position,
    var provider: Provider,
    var rentalObjectTypes: List<RentalObjectType> = listOf(),
    var rentalObjects: List<RentalObject> = listOf()
)
