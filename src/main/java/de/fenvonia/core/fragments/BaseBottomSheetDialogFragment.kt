/*
 * Bottom sheet base that inflates a given layout and ties Rx subscriptions to the fragment's
 * lifetime. Subclasses register subscriptions, which collect in one composite, and all of them are
 * unsubscribed in onDestroy.
 */
package de.fenvonia.core.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import de.fenvonia.core.lifecycle.LifecycleSubscribable
import de.fenvonia.core.navigation.INavigableFragment

import rx.Subscription
import rx.subscriptions.CompositeSubscription

abstract class BaseBottomSheetDialogFragment constructor(private val layoutRes: Int) :
    BottomSheetDialogFragment(), INavigableFragment, LifecycleSubscribable {

    private val subscriptions: CompositeSubscription = CompositeSubscription()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(layoutRes, container, false)
    }

    /**
     * Open so subclasses can intercept registration. The interface method below routes through it.
     */
    open fun registerLifecycle(subscription: Subscription) {
        subscriptions.add(subscription)
    }

    override fun registerLifecycleForSubscription(subscription: Subscription) {
        registerLifecycle(subscription)
    }

    override fun onDestroy() {
        // The sheet lives until onDestroy, so subscriptions outlive any recreated view. In RxJava
        // 1, once the composite is unsubscribed, it also unsubscribes any subscription added to it
        // afterwards.
        subscriptions.unsubscribe()
        subscriptions.clear()

        super.onDestroy()
    }
}
