/*
 * Declares a HotRxBus that carries IFormattedMessage values as search errors.
 */
package de.fenvonia.search.util

import de.fenvonia.core.eventbus.HotRxBus
import de.fenvonia.core.util.IFormattedMessage

class SearchErrorBus : HotRxBus<IFormattedMessage>()
