/*
 * Gives ascending or descending order for booking lists.
 */
package de.fenvonia.aping.model.booking

enum class BookingSort {
    ASC,
    DESC,
}
