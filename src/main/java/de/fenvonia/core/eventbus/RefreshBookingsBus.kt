/*
 * Singleton hot bus of Unit signals, broadcast to current subscribers only.
 */
package de.fenvonia.core.eventbus

object RefreshBookingsBus : HotRxBus<Unit>()
