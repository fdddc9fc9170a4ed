/*
 * Fixed set of fragment destinations passed to navigateToFragment.
 */
package de.fenvonia.core.navigation

enum class NavigableFragmentType {
    SEARCH, BOOKINGS, DAMAGES, MORE_TEST, CONTRACT
}
