package de.fenvonia.core.eventbus

/**
 * App wide single instance of the HotRxBus for direct rent events.
 */
object DirectRentBus : HotRxBus<String>()
