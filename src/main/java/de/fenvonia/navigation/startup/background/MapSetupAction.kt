/*
 * Sets up the map off the main thread with retries. invoke calls setupMap, which lets the
 * Koin-injected map provider do its background creation for the activity, then subscribes that
 * provider to the activity lifecycle and registers the subscription with the activity.
 */
package de.fenvonia.navigation.startup.background

import androidx.annotation.WorkerThread

import de.fenvonia.navigation.BaseNavigationActivity
import de.fenvonia.search.map.IMapProvider

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

internal class MapSetupAction(private val activity: BaseNavigationActivity) : () -> Unit, KoinComponent {
    private val maxRetryCount = 10L
    private val interruptTime: Long = 200 // ms
    val mapProvider: IMapProvider by inject()

    override fun invoke() {
        var count = 0
        while (true) {
            try {
                setupMap()
                break
            } catch (e: Throwable) {
                // Retry
                if (count >= maxRetryCount) {
                    // Because count is checked before it is incremented, up to ten retries follow
                    // the first attempt, each after a 200 ms sleep. At most eleven attempts run
                    // before the last error is rethrown.
                    throw e
                }
                count += 1
                Timber.e("Retrying to setup map: $count")
                Thread.sleep(interruptTime)
            }
        }
    }

    @WorkerThread
    private fun setupMap() {
        // We need to do this on background thread!
        mapProvider.onCreateBackground(activity)

        // Make sure, we register the map provider
        activity.registerLifecycleForSubscription(
                activity.activityLifecycle.subscribe(this.mapProvider)
        )
    }
}
