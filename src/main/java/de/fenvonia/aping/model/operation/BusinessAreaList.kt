/*
 * Wraps a list of business areas as one value.
 */
package de.fenvonia.aping.model.operation

data class BusinessAreaList(
        val businessAreaDtos: List<BusinessAreaDto>
)
