/*
 * Runs loadData into a one-item ReplaySubject so every reader gets the latest loaded item;
 * refreshData restarts the load.
 */
package de.fenvonia.core.eventbus

import androidx.lifecycle.ViewModel
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.ReplaySubject
import rx.subscriptions.CompositeSubscription

abstract class PreloadingViewModel<T> : ViewModel() {

    private var subscription = CompositeSubscription()

    private var itemBus: ReplaySubject<T> = initBus()

    val item: Observable<T>
        get() = if (!subscription.hasSubscriptions()) refreshData() else itemBus.subscribeOn(Schedulers.computation())

    open fun refreshData(): Observable<T> {
        clearSubscription()
        // A fresh subject keeps readers from seeing the previous load's item.
        itemBus = initBus()
        subscription.add(loadData().subscribeOnDefaults(itemBus))
        return itemBus.subscribeOn(Schedulers.computation())
    }

    private fun initBus() = ReplaySubject.createWithSize<T>(1)

    abstract fun loadData(): Observable<T>

    public override fun onCleared() {
        super.onCleared()
        clearSubscription()
    }

    private fun clearSubscription() {
        subscription.unsubscribe()
        // Replaced because an unsubscribed CompositeSubscription unsubscribes anything added
        // later.
        subscription = CompositeSubscription()
    }
}
