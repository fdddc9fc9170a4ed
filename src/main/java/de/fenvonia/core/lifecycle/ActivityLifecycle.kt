/*
 * Fans Android activity lifecycle callbacks out to registered observers and remembers the latest
 * state, so observers that subscribe late are replayed the callbacks they missed. State changes
 * and observer registration share the instance lock, so a new observer gets either the replayed
 * callback or the live one, not both. subscribe returns a Subscription whose unsubscribe removes
 * the observer and plays the matching teardown calls to it. Replay and teardown are scheduled on
 * the main thread, and their errors reach this class's own Observer methods, which log them.
 */
package de.fenvonia.core.lifecycle

import android.app.Activity
import android.content.Context
import android.os.Bundle
import de.fenvonia.core.eventbus.rxandroid.AndroidSchedulers
import java.util.concurrent.CopyOnWriteArrayList
import rx.Observer
import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import rx.functions.Action0
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import rx.subscriptions.Subscriptions
import timber.log.Timber

class ActivityLifecycle(private val activity: Activity) : ActivityLifecycleObserver, Observer<Unit> {
    // Iterated over a snapshot, so an observer may unsubscribe from within its own callback.
    private val observers: CopyOnWriteArrayList<ActivityLifecycleObserver> =
        CopyOnWriteArrayList<ActivityLifecycleObserver>()
    /**
     * Null until the first onCreate; the replay helpers turn null into ordinal -1, which falls in
     * no range.
     */
    private var currentState: State? = null
    /**
     * The Bundle of the last onCreate, handed to late observers with the replayed onCreate.
     */
    private var lastSavedInstanceState: Bundle? = null

    enum class State {
        CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED
    }

    override fun onCreate(context: Context?, savedInstanceState: Bundle?) {
        synchronized(this) {
            currentState = State.CREATED
            lastSavedInstanceState = savedInstanceState
            // Where both locks are taken, this is always locked before observers, here and in
            // subscribe.
            synchronized(observers) {
                for (observer in observers) {
                    observer.onCreate(context, savedInstanceState)
                }
            }
        }
    }

    override fun onStart() {
        synchronized(this) {
            currentState = State.STARTED
            synchronized(observers) {
                for (observer in observers) {
                    observer.onStart()
                }
            }
        }
    }

    override fun onResume() {
        synchronized(this) {
            currentState = State.RESUMED
            synchronized(observers) {
                for (observer in observers) {
                    observer.onResume()
                }
            }
        }
    }

    override fun onPause() {
        synchronized(this) {
            currentState = State.PAUSED
            synchronized(observers) {
                for (observer in observers) {
                    observer.onPause()
                }
            }
        }
    }

    override fun onStop() {
        synchronized(this) {
            currentState = State.STOPPED
            synchronized(observers) {
                for (observer in observers) {
                    observer.onStop()
                }
            }
        }
    }

    /**
     * Only forwarded: it changes no state and is never replayed to late observers.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        synchronized(observers) {
            for (observer in observers) {
                observer.onSaveInstanceState(outState)
            }
        }
    }

    override fun onDestroy() {
        synchronized(this) {
            currentState = State.DESTROYED
            synchronized(observers) {
                for (observer in observers) {
                    observer.onDestroy()
                }
            }
        }
    }

    override fun onLowMemory() {
        synchronized(observers) {
            for (observer in observers) {
                observer.onLowMemory()
            }
        }
    }

    fun subscribe(observer: ActivityLifecycleObserver): Subscription {
        val subscription: CompositeSubscription = CompositeSubscription()
        // Replay and registration run on the main thread, and the result is delivered on the
        // computation scheduler to this class, which only logs errors.
        subscription.add(
            Single.create<Unit>({ subscriber: SingleSubscriber<in Unit> ->
                synchronized(this) {
                    moveCurrentStateToObserver(observer)
                    synchronized(observers) {
                        observers.add(observer)
                    }
                }
                subscriber.onSuccess(Unit)
            })
                .subscribeOn(AndroidSchedulers.mainThread)
                .observeOn(Schedulers.computation())
                .subscribe(this))
        subscription.add(
            Subscriptions.create(Action0({
                synchronized(observers) {
                    // Removal happens at once, while the teardown is only scheduled on the main
                    // thread, so it reflects the state at the moment it runs.
                    observers.remove(observer)
                }
                Single.create<Unit>({ subscriber: SingleSubscriber<in Unit> ->
                    moveDestroyToObserver(observer)
                    subscriber.onSuccess(Unit)
                })
                    .subscribeOn(AndroidSchedulers.mainThread)
                    .observeOn(Schedulers.computation())
                    .subscribe(this)
            })))
        return subscription
    }

    override fun onCompleted() {
        // Nothing to do
    }

    override fun onError(e: Throwable) {
        Timber.e(e)
    }

    override fun onNext(aVoid: Unit) {
        // Nothing to do
    }

    private fun moveCurrentStateToObserver(observer: ActivityLifecycleObserver) {
        // Each range covers the states in which that callback has happened and its counterpart has
        // not. PAUSED (3) replays onCreate and onStart but not onResume, STOPPED (4) only
        // onCreate, and DESTROYED (5) or null nothing.
        val currentLifecycle: Int = currentState?.ordinal ?: -1
        if (currentLifecycle >= State.CREATED.ordinal && currentLifecycle < State.DESTROYED.ordinal) {
            observer.onCreate(activity, lastSavedInstanceState)
        }
        if (currentLifecycle >= State.STARTED.ordinal && currentLifecycle < State.STOPPED.ordinal) {
            observer.onStart()
        }
        if (currentLifecycle >= State.RESUMED.ordinal && currentLifecycle < State.PAUSED.ordinal) {
            observer.onResume()
        }
    }

    private fun moveDestroyToObserver(observer: ActivityLifecycleObserver) {
        // Mirrors the replay in reverse order: from RESUMED (2) the observer gets onPause, onStop
        // and onDestroy; from STOPPED (4) only onDestroy.
        val currentLifecycle: Int = currentState?.ordinal ?: -1
        if (currentLifecycle >= State.RESUMED.ordinal && currentLifecycle < State.PAUSED.ordinal) {
            observer.onPause()
        }
        if (currentLifecycle >= State.STARTED.ordinal && currentLifecycle < State.STOPPED.ordinal) {
            observer.onStop()
        }
        if (currentLifecycle >= State.CREATED.ordinal && currentLifecycle < State.DESTROYED.ordinal) {
            observer.onDestroy()
        }
    }
}
