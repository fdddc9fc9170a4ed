package de.fenvonia.aping.apiclient.error

import rx.Observable
import rx.Subscriber

/**
 * The Rx counterpart of [ErrorWrappingInterceptor]: every error reaches the subscriber as an
 * [ApiException], whose cause is the original error.
 */
class ErrorWrappingOperator<T> : Observable.Operator<T, T> {
    /**
     * Passing child to the constructor shares its subscription, so unsubscribing the child also
     * stops the source.
     */
    override fun call(child: Subscriber<in T>): Subscriber<in T> = object : Subscriber<T>(child) {
        override fun onNext(item: T) = child.onNext(item)

        // An ApiException passes as it is, so an error is never wrapped twice.
        override fun onError(e: Throwable) = child.onError(if (e is ApiException) e else ApiException(e))

        override fun onCompleted() = child.onCompleted()
    }
}
