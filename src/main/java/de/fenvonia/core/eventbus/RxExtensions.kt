package de.fenvonia.core.eventbus

import de.fenvonia.core.eventbus.rxandroid.AndroidSchedulers
import rx.Observable
import rx.Observer
import rx.Scheduler
import rx.Subscription
import rx.schedulers.Schedulers

/**
 * Despite the name, this changes the delivery thread via observeOn, not the subscription thread.
 */
private fun <T> Observable<T>.subscribeOn(observer: Observer<T>, scheduler: Scheduler): Subscription =
    observeOn(scheduler).subscribe(observer)

fun <T> Observable<T>.subscribeOnDefaults(observer: Observer<T>) =
    subscribeOn(observer, Schedulers.computation())

/**
 * A simple observer subscription using the default implementation
 */
fun <T> Observable<T>.subscribeWithDefaultSubscriber(
    onCompleted: (() -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onNext: (T) -> Unit
): Subscription =
    subscribeOnDefaults(DefaultSubscriber(onCompleted, onError, onNext))

/**
 * Delivers callbacks on the Android main thread, so UI can be touched inside onNext.
 */
fun <T> Observable<T>.subscribeOnUi(observer: Observer<T>) =
    subscribeOn(observer, AndroidSchedulers.mainThread)

/**
 * A simple observer subscription using the default implementation and a UI Scheduler
 */
fun <T> Observable<T>.subscribeWithUiSubscriber(
    onCompleted: (() -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onNext: (T) -> Unit
): Subscription =
    subscribeOnUi(DefaultSubscriber(onCompleted, onError, onNext))

/**
 * Maps each item with the lambda on the computation scheduler
 */
fun <T, R> Observable<T>.mapOnComputation(lambda: (T) -> R) = observeOn(Schedulers.computation()).map { lambda(it) }
