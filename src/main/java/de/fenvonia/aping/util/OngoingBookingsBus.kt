/*
 * App-wide singleton bus that carries IOnGoingBooking events to every subscriber.
 */
package de.fenvonia.aping.util

import de.fenvonia.aping.model.booking.IOnGoingBooking
import de.fenvonia.core.eventbus.HotRxBus

object OngoingBookingsBus : HotRxBus<IOnGoingBooking>()
