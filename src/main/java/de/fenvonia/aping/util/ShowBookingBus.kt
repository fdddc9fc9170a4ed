/*
 * App-wide singleton bus for IBooking events; BookingsFragment reloads its lists on each one.
 */
package de.fenvonia.aping.util

import de.fenvonia.aping.model.booking.IBooking
import de.fenvonia.core.eventbus.HotRxBus

object ShowBookingBus : HotRxBus<IBooking>()
