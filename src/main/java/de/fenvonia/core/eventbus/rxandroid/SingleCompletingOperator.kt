package de.fenvonia.core.eventbus.rxandroid

import rx.Observable
import rx.Subscriber

/**
 * Passes on the first item and completes right after it, so a subscriber of an endless bus gets
 * exactly one value.
 */
class SingleCompletingOperator<T> : Observable.Operator<T, T> {
    override fun call(child: Subscriber<in T>): Subscriber<in T> = object : Subscriber<T>(child) {
        private var done = false

        override fun onNext(item: T) {
            // Items arriving after the first are dropped, so the child never sees onNext after
            // onCompleted.
            if (done) return
            done = true
            child.onNext(item)
            child.onCompleted()
        }

        override fun onError(e: Throwable) {
            // After the first item, errors and completion are swallowed because the child has
            // already completed.
            if (!done) child.onError(e)
        }

        override fun onCompleted() {
            if (!done) child.onCompleted()
        }
    }
}
