/*
 * Two kinds of bike item: an actual bike or a spacer.
 */
package de.fenvonia.search.bottomsheet

/**
 * BikeItem types
 *
 */
internal enum class BikeItemType {

    Bike,

    Spacer
}
