/*
 * Replaying bus that keeps the last dialogs-completed event for late subscribers.
 */
package de.fenvonia.core.eventbus

class DialogsCompletedBus : ColdRxBus<DialogsCompletedEvent>()
