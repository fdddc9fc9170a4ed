package de.fenvonia.core.lifecycle

import rx.Subscription

/**
 * Lets a subscription be tied to an owner's lifecycle; null is accepted by the signature.
 */
interface LifecycleSubscribable {
    fun registerLifecycleForSubscription(subscription: Subscription?)
}
