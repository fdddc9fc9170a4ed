package de.fenvonia.core.lifecycle

import rx.Subscription

/**
 * Lets a subscription be tied to an owner's lifecycle.
 */
interface LifecycleSubscribable {
    fun registerLifecycleForSubscription(subscription: Subscription)
}
