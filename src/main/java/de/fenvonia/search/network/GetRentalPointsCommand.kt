package de.fenvonia.search.network

import de.fenvonia.aping.model.search.SearchPosition
import de.fenvonia.aping.util.AbortableCommand
import de.fenvonia.core.eventbus.subscribeWithDefaultSubscriber
import de.fenvonia.search.CallaBikeMapLayer
import de.fenvonia.search.map.genericlayer.IMapFragment
import rx.Observable
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * This is a repeatable and abortable command.
 *
 * After [startDelayMs] it searches once; when that search is done, the search is repeated
 * every [repeatableDelayMs] until the command is aborted.
 */
class GetRentalPointsCommand(
        internal val mapLayer: CallaBikeMapLayer,
        internal val mapFragment: IMapFragment,
        internal val area: SearchPosition,
        private val startDelayMs: Long,
        private val repeatableDelayMs: Long
) : AbortableCommand() {

    internal var delayedRunAction: (() -> Unit)? = null

    override fun run() {
        synchronized(this) {
            // Cancels any earlier timers and search before starting, so calling run twice never
            // stacks schedules.
            abort()
            // Cleared by abort, so a search that finishes after abort does not start the repeating
            // searches.
            delayedRunAction = ::runDelayed

            // first search after the start delay, then start the repeated searches
            subscription.add(
                    Observable.timer(startDelayMs, TimeUnit.MILLISECONDS,
                            Schedulers.computation())
                            .subscribeWithDefaultSubscriber {
                                synchronized(mapLayer) {
                                    mapLayer.startSearch(mapFragment, area) {
                                        // The command's lock, as abort takes it, so an abort cannot
                                        // clear delayedRunAction while it is being invoked.
                                        synchronized(this) {
                                            delayedRunAction?.invoke()
                                        }
                                    }
                                }
                            }
            )
        }
    }

    private fun runDelayed() {
        subscription.add(
                Observable.interval(repeatableDelayMs, TimeUnit.MILLISECONDS,
                        Schedulers.computation())
                        .subscribeWithDefaultSubscriber {
                            synchronized(mapLayer) {
                                mapLayer.startSearch(mapFragment, area, null)
                            }
                        }
        )
    }

    override fun abort() {
        synchronized(this) {
            delayedRunAction = null

            // Locks on mapLayer, as the searches do, so cancelling cannot interleave with a search
            // being started.
            synchronized(mapLayer) {
                mapLayer.cancelSearch()
                super.abort()
            }
        }
    }
}
