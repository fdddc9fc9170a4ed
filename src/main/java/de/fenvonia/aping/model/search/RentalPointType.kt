/*
 * Lists three kinds of rental point, with no string values attached.
 */
package de.fenvonia.aping.model.search

enum class RentalPointType {
    BIKE,
    CARGO,
    ELECTRIC
}
