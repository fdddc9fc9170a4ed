/*
 * Subscriber that forwards each callback to an optional lambda, doing nothing when one is absent.
 */
package de.fenvonia.core.eventbus

import rx.Subscriber
import timber.log.Timber

open class DefaultSubscriber<T>(
    private val onCompleted: (() -> Unit)? = null,
    private val onError: ((Throwable) -> Unit)? = null,
    private val onNext: ((T) -> Unit)? = null
) : Subscriber<T>() {

    override fun onNext(o: T) {
        onNext?.invoke(o)
    }

    override fun onCompleted() {
        onCompleted?.invoke()
    }

    override fun onError(e: Throwable) {
        // With no onError lambda, the error is only logged via Timber.
        onError?.invoke(e) ?: run { Timber.e(e) }
    }
}
