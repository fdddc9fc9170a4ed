package de.fenvonia.core.navigation

enum class NavigableFragmentType {
    /**
     * Destinations that navigateToFragment can open.
     */
    SEARCH, BOOKINGS, DAMAGES, MORE_TEST, CONTRACT
}
