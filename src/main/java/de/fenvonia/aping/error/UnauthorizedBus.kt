package de.fenvonia.aping.error

import de.fenvonia.core.eventbus.HotRxBus

/**
 * Distribute general errors.
 *
 * The observable is hot.
 */
object UnauthorizedBus : HotRxBus<ApingError>()
