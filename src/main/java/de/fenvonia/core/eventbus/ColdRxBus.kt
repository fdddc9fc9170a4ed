package de.fenvonia.core.eventbus

import rx.Observable
import rx.subjects.ReplaySubject
import rx.subjects.Subject

/**
 * A simple implementation of an Event Bus using the Observer Pattern and RxJava
 *
 * @param capacity is used to set a fixed capacity in order to store values when there are no active subscribers
 */
open class ColdRxBus<T>(private val capacity: Int = 1) {

    /**
     * Keeps the last capacity values so late subscribers still receive them; serialized so
     * concurrent sends are safe.
     */
    private val eventBus: Subject<T, T> =
        ReplaySubject.createWithSize<T>(capacity).toSerialized()

    open fun send(o: T) {
        eventBus.onNext(o)
    }

    open val observable: Observable<T>
        get() = eventBus
}
