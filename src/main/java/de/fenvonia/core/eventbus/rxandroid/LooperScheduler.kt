package de.fenvonia.core.eventbus.rxandroid

import android.os.Handler
import android.os.Looper
import android.os.Message

import rx.Scheduler
import rx.Subscription
import rx.functions.Action0
import rx.subscriptions.Subscriptions

import java.util.concurrent.TimeUnit

/**
 * Runs scheduled actions as messages on the given looper. Unsubscribing an action removes its
 * pending message; unsubscribing the worker removes all of the worker's pending messages.
 */
class LooperScheduler(looper: Looper) : Scheduler() {
    private val handler = Handler(looper)

    override fun createWorker(): Worker = HandlerWorker(handler)

    private class HandlerWorker(private val handler: Handler) : Worker() {
        @Volatile
        private var unsubscribed = false

        override fun schedule(action: Action0): Subscription = schedule(action, 0, TimeUnit.MILLISECONDS)

        override fun schedule(action: Action0, delayTime: Long, unit: TimeUnit): Subscription {
            // Once the worker is unsubscribed it stays so, and later actions are never queued; the
            // returned subscription is already unsubscribed.
            if (unsubscribed) return Subscriptions.unsubscribed()

            // The flag is checked again when the message runs, since the worker may be
            // unsubscribed from another thread while its message is already being dispatched.
            val runnable = Runnable { if (!unsubscribed) action.call() }
            // The worker is the message token, so unsubscribe() can drop all of its messages.
            handler.sendMessageDelayed(Message.obtain(handler, runnable).apply { obj = this@HandlerWorker }, unit.toMillis(delayTime))

            // Removes only this action's message; the worker's other pending actions stay queued.
            return Subscriptions.create { handler.removeCallbacks(runnable) }
        }

        override fun unsubscribe() {
            unsubscribed = true
            handler.removeCallbacksAndMessages(this)
        }

        override fun isUnsubscribed() = unsubscribed
    }
}
