/*
 * Stateless singleton event; its arrival alone is the signal.
 */
package de.fenvonia.core.eventbus

object DialogsCompletedEvent
