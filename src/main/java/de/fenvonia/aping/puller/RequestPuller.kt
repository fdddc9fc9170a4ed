/*
 * Runs a two-stage request flow: start sends one request and caches its observable in the view
 * model. One second after each item it emits, pullForResult polls once a second until the item is
 * confirmed, rejected or timed out. Subclasses supply the requests, the status checks and the
 * cache slot, and results reach PullingCallbacks on the main thread. All subscriptions share one
 * CompositeSubscription, so clearSubscriptions stops the start stage and every polling loop at
 * once.
 */
package de.fenvonia.aping.puller

import de.fenvonia.aping.error.ApingUnauthorizedErrorSubscriber
import de.fenvonia.core.eventbus.rxandroid.AndroidSchedulers
import de.fenvonia.core.eventbus.subscribeOnUi
import de.fenvonia.core.util.IFormattedMessage

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription
import rx.subscriptions.CompositeSubscription

import timber.log.Timber

abstract class RequestPuller<T>(
    protected val pullingViewModel: PullingViewModel,
    protected val callbacks: PullingCallbacks<T>
) {
    companion object {
        private const val TIMEOUT = 30000 // 30 seconds timeout
    }

    /**
     * Once unsubscribed, a CompositeSubscription unsubscribes anything added later, so start and
     * pullForResult have no lasting effect on this instance after clearSubscriptions.
     */
    private val subscriptions = CompositeSubscription()

    fun clearSubscriptions() {
        subscriptions.unsubscribe()
    }

    fun start() {
        // cache() runs the start request once and replays its result to later subscribers, so a
        // new puller on the same view model resumes without sending the request again.
        if(getCachedObservable() == null) {
            val startRequest = startPull()
            setCachedObservable(startRequest.cache())
        }
        val subscription = getCachedObservable()
            ?.delay(1000, TimeUnit.MILLISECONDS)
            ?.subscribeOnUi(object : ApingUnauthorizedErrorSubscriber<T>() {
                override fun onNext(pendingItem: T) {
                    pullForResult(pendingItem)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    callbacks.finallyAfterPull()
                }

                override fun onUnauthorized() {
                    callbacks.onPullUnauthorized()
                }

                override fun onErrorMessage(message: IFormattedMessage) {
                    callbacks.onPullError(message)
                }
            })
        subscriptions.add(subscription)
    }

    fun pullForResult(pendingItem: T) {
        val now = System.currentTimeMillis()
        // repeatWhen resubscribes to pull one second after each completed response; takeUntil
        // passes the first confirmed, rejected or timed-out item downstream and then ends the
        // loop.
        val observable = pull(pendingItem)
            .repeatWhen({ observable -> observable.delay(1000, TimeUnit.MILLISECONDS) })
            .observeOn(AndroidSchedulers.mainThread)
            .takeUntil { item ->
                val difference = System.currentTimeMillis() - now
                // Checked only when a response arrives, so a hanging request can exceed TIMEOUT. A
                // confirmed or rejected item counts as such, also after TIMEOUT.
                val timedOut = difference >= TIMEOUT && !isItemConfirmed(item) && !isItemRejected(item)
                // Example: with polling started at 0 ms, a pending item arriving at 31000 ms gives
                // a difference of 31000, which is at least 30000, so the timeout callbacks run
                // here and onNext then matches neither branch.
                if(timedOut) {
                    callbacks.onPullTimeout(item)
                    callbacks.finallyAfterPull()
                }
                isItemConfirmed(item) || isItemRejected(item) || timedOut
            }
        val subscription = observable.subscribeOnUi(object : ApingUnauthorizedErrorSubscriber<T>() {
            override fun onUnauthorized() {
                callbacks.onPullUnauthorized()
            }

            override fun onErrorMessage(message: IFormattedMessage) {
                callbacks.onPullError(message)
            }

            override fun onNext(item: T) {
                // Rejection is checked first, so an item that passes both checks is reported as
                // rejected.
                if(isItemRejected(item)) {
                    callbacks.onPullRejected(item)
                    callbacks.finallyAfterPull()
                } else if(isItemConfirmed(item)) {
                    callbacks.onPullConfirmed(item)
                    callbacks.finallyAfterPull()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // A failing finallyAfterPull is logged here rather than thrown out of onError.
                try {
                    callbacks.finallyAfterPull()
                } catch(pe: Exception) {
                    Timber.e(pe)
                }
            }
        })
        subscriptions.add(subscription)
    }

    abstract fun startPull(): Observable<T>
    abstract fun pull(pendingItem: T): Observable<T>
    abstract fun isItemRejected(item: T): Boolean
    abstract fun isItemConfirmed(item: T): Boolean
    abstract fun getCachedObservable(): Observable<T>?
    abstract fun setCachedObservable(cachedObservable: Observable<T>)

    interface PullingCallbacks<T> {
        fun onPullError(message: IFormattedMessage)
        fun onPullUnauthorized()
        fun onPullConfirmed(item: T)
        fun onPullRejected(item: T)
        fun onPullTimeout(item: T)
        fun finallyAfterPull()
    }
}
