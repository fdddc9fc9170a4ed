/*
 * Bus that carries IBooking values; GetCurrentBookingCommand posts fetched bookings on it.
 */
package de.fenvonia.search.eventbus

import de.fenvonia.aping.model.booking.IBooking
import de.fenvonia.core.eventbus.HotRxBus

class CurrentBookingBus : HotRxBus<IBooking>()
