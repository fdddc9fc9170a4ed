/*
 * Handles unauthorized responses by sending UnauthorizedBus an ApingError with that code and
 * unknown-error text.
 */
package de.fenvonia.aping.error

import de.fenvonia.aping.R
import de.fenvonia.aping.model.HttpCode

abstract class ApingErrorSubscriber<T> : ApingUnauthorizedErrorSubscriber<T>() {
    override fun onUnauthorized() {
        UnauthorizedBus.send(ApingError(HttpCode.UNAUTHORIZED.value.toLong(), messageRes = R.string.error_unknown))
    }
}
