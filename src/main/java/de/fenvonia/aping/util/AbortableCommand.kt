/*
 * Base for commands whose run adds Rx subscriptions to one shared composite, which abort clears.
 */
package de.fenvonia.aping.util

import rx.subscriptions.CompositeSubscription

abstract class AbortableCommand {

    protected val subscription: CompositeSubscription = CompositeSubscription()

    abstract fun run()

    open fun abort() {
        synchronized(this) {
            subscription.clear()
        }
    }
}
