/*
 * Base for full-screen dialog fragments. It builds a FullScreenDialog with the given style and
 * inflates the given layout as its content. It also collects Rx subscriptions that subclasses
 * register, so they all end together in onDestroy. Back presses on the dialog are routed to the
 * fragment's own onBackPressed.
 */
package de.fenvonia.core.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment

import de.fenvonia.core.R
import de.fenvonia.core.lifecycle.LifecycleSubscribable
import de.fenvonia.core.navigation.INavigableFragment

import rx.Subscription
import rx.subscriptions.CompositeSubscription

abstract class FullScreenDialogFragment(
    @LayoutRes private val layoutRes: Int,
    @StyleRes private val styleRes: Int = R.style.AppTheme_FullScreenDialog,
) : DialogFragment(), INavigableFragment, LifecycleSubscribable {

    private val subscriptions = CompositeSubscription()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return FullScreenDialog(requireContext(), styleRes)
            .apply {
                // The method reference ties the dialog's back handling to this fragment, so
                // subclasses override onBackPressed rather than touching the dialog.
                onBackPressedCallback = ::onBackPressed
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // dialog itself.
        return inflater.inflate(layoutRes, container, false)
    }

    fun registerLifecycle(subscription: Subscription) {
        subscriptions.add(subscription)
    }

    override fun registerLifecycleForSubscription(subscription: Subscription) = registerLifecycle(subscription)

    override fun onDestroy() {
        // Unsubscribing the composite ends every registered subscription; in RxJava 1, a composite
        // that has been unsubscribed also unsubscribes anything added to it later.
        subscriptions.unsubscribe()
        subscriptions.clear()
        super.onDestroy()
    }
}
