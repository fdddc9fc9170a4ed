/*
 * Phone fragment base that adds lifecycle-bound Rx subscriptions, an injected DateUtils and a
 * dismiss hook the host can set.
 */
package de.fenvonia.core.fragments

import de.fenvonia.core.lifecycle.LifecycleSubscribable
import de.fenvonia.core.util.DateUtils

import org.koin.android.ext.android.inject

import rx.Subscription
import rx.subscriptions.CompositeSubscription

abstract class BasePhoneFragment constructor(layoutRes: Int) :
    BaseFragment(layoutRes), LifecycleSubscribable {

    protected val subscriptions: CompositeSubscription = CompositeSubscription()

    val dateUtils: DateUtils by inject()

    /**
     * Set by whoever hosts the fragment. While it is null, dismissFragment does nothing.
     */
    var dismissCallback: (() -> Unit)? = null

    protected fun dismissFragment() {
        dismissCallback?.invoke()
    }

    open fun registerLifecycle(subscription: Subscription) {
        subscriptions.add(subscription)
    }

    override fun registerLifecycleForSubscription(subscription: Subscription) {
        registerLifecycle(subscription)
    }

    override fun onDestroy() {
        // Subscriptions are released in onDestroy, not onDestroyView, so they survive view
        // teardown and recreation.
        subscriptions.unsubscribe()
        subscriptions.clear()

        super.onDestroy()
    }

    override fun onDestroyView() {
        rootView = null

        super.onDestroyView()
    }
}
