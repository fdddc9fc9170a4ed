/*
 * Keeps the current booking refreshed and publishes each fetched booking on bookingBus. run
 * fetches once at once and also listens on RefreshBookingsBus, where every event cancels a running
 * fetch and starts a new one. When that first fetch completes or fails, runDelayed starts an
 * interval that posts to RefreshBookingsBus, closing the loop. The running fetch is kept apart in
 * getCurrentBookingSubscription, while the listener and interval join the inherited subscription.
 */
package de.fenvonia.search.network

import de.fenvonia.aping.apiclient.ApingDataProvider
import de.fenvonia.aping.error.ApingErrorSubscriber
import de.fenvonia.aping.model.booking.IBooking
import de.fenvonia.aping.util.AbortableCommand
import de.fenvonia.core.eventbus.RefreshBookingsBus
import de.fenvonia.core.eventbus.subscribeOnDefaults
import de.fenvonia.core.eventbus.subscribeWithDefaultSubscriber
import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.search.eventbus.CurrentBookingBus
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * This is a repeatable command.
 *
 * @param repeatableDelayMs the delay in ms between each refresh of the current booking
 */
class GetCurrentBookingCommand(
        private val repeatableDelayMs: Long,
        internal val apingDataProvider: ApingDataProvider
) : AbortableCommand() {

    /**
     * Holds at most one running booking fetch; each new fetch unsubscribes and replaces it.
     */
    private var getCurrentBookingSubscription: Subscription? = null
    val bookingBus = CurrentBookingBus()

    override fun run() {
        synchronized(this) {
            subscription.add(RefreshBookingsBus.observable.subscribeWithDefaultSubscriber {
                // Locks the command itself, the same monitor run and abort take, so a refresh
                // cannot swap the fetch while abort clears it.
                synchronized(this@GetCurrentBookingCommand) {
                    // Drops a fetch still running, so overlapping refreshes never stack and only
                    // the newest result is sent.
                    unsubscribeFromCurrentBooking()
                    getCurrentBookingSubscription = apingDataProvider.currentBooking
                            .subscribeOnDefaults(object : ApingErrorSubscriber<IBooking>() {
                                override fun onNext(response: IBooking) {
                                    bookingBus.send(response)
                                }

                                // Refresh errors are ignored; the interval keeps ticking, so the
                                // next tick retries.
                                override fun onErrorMessage(errorMessage: IFormattedMessage) {}
                            })
                }
            })

            // Calling run again first cancels a fetch left from an earlier run.
            unsubscribeFromCurrentBooking()
            getCurrentBookingSubscription = apingDataProvider.currentBooking
                    .subscribeOnDefaults(object : ApingErrorSubscriber<IBooking>() {
                        override fun onNext(response: IBooking) {
                            bookingBus.send(response)
                        }

                        // Only the first fetch schedules the periodic refresh, when it ends or
                        // fails, so the interval is started once per run.
                        override fun onCompleted() {
                            runDelayed()
                        }

                        override fun onErrorMessage(errorMessage: IFormattedMessage) {
                            runDelayed()
                        }
                    })
        }
    }

    private fun runDelayed() {
        // The first fetch has just completed or failed, so its reference is cleared before the
        // interval starts.
        unsubscribeFromCurrentBooking()

        synchronized(this) {
            // With repeatableDelayMs = 30000 the first tick comes after 30 s and then every 30 s;
            // each tick posts to RefreshBookingsBus, which the listener from run turns into a new
            // fetch.
            subscription.add(Observable.interval(
                    repeatableDelayMs, TimeUnit.MILLISECONDS,
                    Schedulers.computation()
            )
                    .subscribeWithDefaultSubscriber {
                        RefreshBookingsBus.send(Unit)
                    })
        }
    }

    override fun abort() {
        super.abort()

        synchronized(this) {
            // The running fetch is not part of the inherited subscription, so it is unsubscribed
            // here separately.
            unsubscribeFromCurrentBooking()
        }
    }

    internal fun unsubscribeFromCurrentBooking() {
        // Null when no fetch is running, so repeated calls do nothing.
        getCurrentBookingSubscription?.unsubscribe()
        getCurrentBookingSubscription = null
    }
}
