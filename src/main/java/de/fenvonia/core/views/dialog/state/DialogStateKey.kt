/*
 * Identifies each dialog state; DialogStateMachineImpl sizes and indexes its observer table by
 * these ordinals.
 */
package de.fenvonia.core.views.dialog.state

enum class DialogStateKey {
    INITIAL, DISMISS,
    LOADING, SUCCESS,
    ERROR, ERROR_RETRY, ERROR_REJECTED, ERROR_CONTRACT,
    INPUT, POSITIVE_BUTTON, NEGATIVE_BUTTON,
    MESSAGE, CONFIRM, UNAUTHORIZED, REQUEST_TIMEOUT
}
