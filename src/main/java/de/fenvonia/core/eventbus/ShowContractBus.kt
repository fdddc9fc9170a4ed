/*
 * Singleton hot bus passing Bundle payloads to current subscribers only.
 */
package de.fenvonia.core.eventbus

import android.os.Bundle

object ShowContractBus : HotRxBus<Bundle>()
