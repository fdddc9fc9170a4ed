/*
 * Serialized PublishSubject bus: send may be called from any thread, and only current subscribers
 * receive events.
 */
package de.fenvonia.core.eventbus

import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import rx.subjects.Subject

open class HotRxBus<T> {

    private val eventBus: Subject<T, T> =
        PublishSubject.create<T>().toSerialized()

    open fun send(o: T) {
        eventBus.onNext(o)
    }

    open val observable: Observable<T>
        get() = eventBus.subscribeOn(Schedulers.computation()).onBackpressureLatest()
}
