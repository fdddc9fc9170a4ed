/*
 * RxJava subscriber base: onError passes the throwable to the subclass's handleError and logs,
 * rather than rethrows, any exception escaping it; completion does nothing.
 */
package de.fenvonia.aping.error

import de.fenvonia.core.util.IFormattedMessage

import rx.Subscriber

import timber.log.Timber

abstract class ApiErrorSubscriber<T, in U : IFormattedMessage> : Subscriber<T>() {

    override fun onError(e: Throwable) {
        try {
            handleError(e)
        } catch (ex: Exception) {
            Timber.e(e)
        }
    }

    override fun onCompleted() {
    }

    abstract fun onErrorMessage(errorMessage: IFormattedMessage)

    @Throws(IllegalAccessException::class, InstantiationException::class)
    abstract fun handleError(e: Throwable?)

}
