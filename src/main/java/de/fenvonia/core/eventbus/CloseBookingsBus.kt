/*
 * Singleton hot bus of Unit signals; unobserved sends are lost.
 */
package de.fenvonia.core.eventbus

object CloseBookingsBus : HotRxBus<Unit>()
