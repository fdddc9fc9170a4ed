/*
 * Singleton hot bus broadcasting PermissionEvent values to current subscribers.
 */
package de.fenvonia.core.eventbus

object PermissionBus : HotRxBus<PermissionEvent>()
