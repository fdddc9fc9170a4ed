/*
 * Base for onboarding screens. A subclass calls complete with a target. That runs the onComplete
 * hook and then the registered listener on an Rx computation thread. The listener is dropped on
 * destroy.
 */
package de.fenvonia.core.fragments.onboarding

import androidx.annotation.LayoutRes

import de.fenvonia.core.eventbus.DefaultSubscriber
import de.fenvonia.core.fragments.BasePhoneFragment

import rx.Single
import rx.schedulers.Schedulers

@Suppress("TooManyFunctions")
abstract class OnboardingFragment(
    @LayoutRes layoutRes: Int
) : BasePhoneFragment(layoutRes) {

    private var onComplete: ((OnboardingTarget) -> Unit)? = null

    fun setCompletionListener(listener: ((OnboardingTarget) -> Unit)?) {
        onComplete = listener
    }

    protected open fun onComplete() {
        // no-op
    }

    fun complete(target: OnboardingTarget) {
        // The listener is read and cleared before work is scheduled, so a second complete call
        // finds null and runs only the hook, not the listener again.
        val listener = onComplete
        onComplete = null

        // The hook runs before the listener, and both run off the main thread on the computation
        // scheduler.
        Single
            .create(Single.OnSubscribe<Unit> { singleSubscriber ->
                onComplete()
                listener?.invoke(target)
                singleSubscriber.onSuccess(Unit)
            })
            .subscribeOn(Schedulers.computation())
            .subscribe(DefaultSubscriber())
    }

    override fun onDestroy() {
        onComplete = null
        super.onDestroy()
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
