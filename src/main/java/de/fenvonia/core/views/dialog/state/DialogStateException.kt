package de.fenvonia.core.views.dialog.state

/**
 * No transition leads from the state [from] to the state [to].
 */
class DialogStateException(from: String, to: String) : Exception("No dialog state transition from $from to $to")
