/*
 * Runs one map layer search after startDelayMs. When that search's completion callback fires, it
 * repeats the search every repeatableDelayMs on the computation scheduler until aborted.
 * mapFragment and area must be assigned before run is called. Both the timer and the interval are
 * added to the inherited subscription, and every call into mapLayer holds a lock on it.
 */
package de.fenvonia.search.network

import de.fenvonia.aping.model.search.SearchPosition
import de.fenvonia.aping.util.AbortableCommand
import de.fenvonia.core.eventbus.subscribeWithDefaultSubscriber
import de.fenvonia.search.map.genericlayer.GenericMapLayer
import de.fenvonia.search.map.genericlayer.IMapFragment
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.schedulers.Schedulers

class MapOverlayCommand(private val mapLayer: GenericMapLayer, private val startDelayMs: Long, private val repeatableDelayMs: Long) :
	AbortableCommand() {

	private var delayedRunAction: (() -> Unit)? = null

	lateinit var mapFragment: IMapFragment
	lateinit var area: SearchPosition

	override fun run() {
		synchronized(this) {
			// Clears the previous cycle's pending action and cancels the layer's search before
			// starting a new one.
			abort()
			delayedRunAction = {
				runDelayed()
			}

			subscription.add(
				Observable.timer(startDelayMs, TimeUnit.MILLISECONDS, Schedulers.computation()).subscribeWithDefaultSubscriber {
					synchronized(mapLayer) {
						mapLayer.startSearch(mapFragment, area) {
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
			Observable.interval(repeatableDelayMs, TimeUnit.MILLISECONDS, Schedulers.computation()).subscribeWithDefaultSubscriber {
				synchronized(mapLayer) {
					mapLayer.startSearch(mapFragment, area, null)
				}
			}
		)
	}

	override fun abort() {
		synchronized(this) {
			// With this set to null, a completion callback that arrives after abort no longer
			// starts the repeating interval.
			delayedRunAction = null
			synchronized(mapLayer) {
				mapLayer.cancelSearch()
				super.abort()
			}
		}
	}
}
