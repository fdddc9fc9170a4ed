package de.fenvonia.bookings.list

/**
 * An enum of view indexes that are used in this ViewHolder pattern.
 */
enum class BookingListItemType {
    /**
     * The adapter uses the ordinal as the view type, so reordering these values changes the
     * mapping.
     */
    Booking, Month, Header, Spacer, NoData, Loading
}
