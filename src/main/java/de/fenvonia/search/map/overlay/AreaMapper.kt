/*
 * Converts API area DTOs to BusinessArea in order. An unknown type value throws at !!, and an area
 * without any polygon makes first() throw.
 */
package de.fenvonia.search.map.overlay

import de.fenvonia.aping.model.operation.BusinessAreaList
import de.fenvonia.search.map.model.BusinessArea
import de.fenvonia.search.map.model.BusinessAreaType

class AreaMapper {
    fun map(list: BusinessAreaList): List<BusinessArea> =
        list.businessAreaDtos.map {
            BusinessArea(
                // nur das erste polygon eines multipolygons wird verwendet
                it.position.coordinates.first(),
                it.uniqueId,
                BusinessAreaType.findByValue(it.type.value)!!
            )
        }
}
