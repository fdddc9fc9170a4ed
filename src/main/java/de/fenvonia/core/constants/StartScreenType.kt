package de.fenvonia.core.constants

/**
 * Describe which nav item is to be navigated on init navigation
 */
enum class StartScreenType {
    /**
     * Entry for the nav item opened on start.
     */
    SEARCH,
    BOOKINGS,
    DAMAGE,
    MORE
}
