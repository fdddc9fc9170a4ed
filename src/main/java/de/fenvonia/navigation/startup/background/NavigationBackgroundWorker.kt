/*
 * Runs the navigation activity's startup work as an RxJava Single: when subscribed, call executes
 * a fixed, ordered list of tasks and then emits Unit. The task list is built lazily on the first
 * call. Its tasks resolve their dependencies from Koin through get, and the splash bus is
 * injected. Splash events mark progress: MANDATORY after tracking and lifecycle wiring,
 * BACKGROUND_COMPLETED near the end.
 */
package de.fenvonia.navigation.startup.background

import de.fenvonia.aping.model.auth.AuthDataValues
import de.fenvonia.core.eventbus.SplashScreenBus
import de.fenvonia.core.eventbus.SplashScreenEvent
import de.fenvonia.core.fragments.provider.IDialogFragmentProvider
import de.fenvonia.core.location.ILocationProvider
import de.fenvonia.core.navigation.outbound.OutboundNavigation
import de.fenvonia.core.time.RealTimeUtil
import de.fenvonia.core.util.tryLog
import de.fenvonia.migration.fragment.IMigrationProvider
import de.fenvonia.navigation.BaseNavigationActivity
import de.fenvonia.tracking.TrackingController
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import rx.Single
import rx.SingleSubscriber

internal class NavigationBackgroundWorker(
    private val activity: BaseNavigationActivity,
    private val inAppProviders:Array<Lazy<IDialogFragmentProvider>>
) : KoinComponent, Single.OnSubscribe<Unit> {

    val splashScreenBus: SplashScreenBus by inject()

    /**
     * Built once, on the first call, so later calls rerun the same task objects. Order matters:
     * MANDATORY is sent only after tracking and outbound navigation are wired, and
     * BACKGROUND_COMPLETED only after map setup, the in-app providers and RealTimeUtil have run.
     */
    private val backgroundTasks: List<() -> Unit> by lazy {
        listOf<() -> Unit>(
            TrackingSetupAction(activity),
            {
                activity.registerLifecycleForSubscription(
                    activity.activityLifecycle.subscribe(
                        get<OutboundNavigation>()
                    )
                )
            },
            {
                splashScreenBus.send(SplashScreenEvent.MANDATORY)
            },
            { get<AuthDataValues>().isUserLoggedIn() },
            { get<IMigrationProvider>().shouldBeUsed() },
            { get<ILocationProvider>().isLocationAvailable() },
            MapSetupAction(activity),
            {
                inAppProviders.forEach {
                    // Reading value forces each lazily created provider into existence, in array
                    // order.
                    it.value.shouldBeUsed(activity)
                }
            },
            { get<RealTimeUtil>().initialize() },
            {
                splashScreenBus.send(SplashScreenEvent.BACKGROUND_COMPLETED)
            },
            {
                val trackingController = get<TrackingController>()
                trackingController.trackEvent("startup_bg_completed")
            },
        )
    }

    override fun call(subscriber: SingleSubscriber<in Unit>?) {
        // Each task goes to tryLog on its own, one after another in list order.
        backgroundTasks.forEach { tryLog { it.invoke() } }
        // With a null subscriber the tasks still run, but no success is reported.
        subscriber?.onSuccess(Unit)
    }
}
