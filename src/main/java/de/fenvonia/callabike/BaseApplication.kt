/*
 * Starts the app process. It takes a start timestamp and starts the dependency container under a
 * global lock. It then resolves services from the container's root scope to set up logging,
 * reporting callbacks, activity lifecycle callbacks and notification channels, and finally takes
 * an end timestamp. The container has to be started before the root-scope lookups that follow.
 * Starting a second container in the same process throws ContainerStartedException.
 */
package de.fenvonia.callabike

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.SystemClock
import android.webkit.WebView
import appstate.AppLifecycle
import callbacks.StaticCallback
import containercontext.GlobalContainer
import containererrors.ContainerStartedException
import di.KoinDeclaration
import handlers.BoundCallback
import io.sentry.android.core.O_2
import io.sentry.android.core.T_2
import io.sentry.android.core.performance.f_2
import io.sentry.q1_2
import koinapp.ContainerApplication
import logging.ReportingLogger
import logging.ReportingTree
import notifications.AppNotificationChannels
import observers.AppLifecycleObserver
import reporting.ErrorReporter
import timber.log.Timber

class BaseApplication : Application() {

    override fun onCreate() {
        // Record the start of Application.onCreate for Sentry's performance tracking
        val startUptimeMillis = SystemClock.uptimeMillis()
        val startMetrics = f_2.b()
        val onCreateSpan = startMetrics.Z
        if (onCreateSpan.X == 0L) {
            onCreateSpan.d(startUptimeMillis)
            startMetrics.e(this)
        }

        // super.onCreate runs after the start timestamp is taken, so the measured interval
        // includes it.
        super.onCreate()
        val declaration = KoinDeclaration(this, 0)
        // The null check and the assignment of GlobalContainer.current happen under the same lock,
        // so two concurrent starts cannot both pass the check; the later one throws.
        val application = synchronized(GlobalContainer.lock) {
            val started = ContainerApplication()
            if (GlobalContainer.current != null) {
                throw ContainerStartedException("A Koin Application has already been started", 10, false)
            }
            GlobalContainer.current = started.container
            declaration.declare(started)
            started.container.createEagerInstances()
            started
        }
        val container = application.container

        // The reporter is looked up by the ErrorReporter type but cast to ReportingLogger, so a
        // binding to any other implementation fails here with ClassCastException.
        val reporter = container.scopes.rootScope.get(null, null, ErrorReporter::class) as ReportingLogger
        // Planting the tree once the reporter exists sends Timber calls made from here on through
        // ReportingTree.
        Timber.plant(ReportingTree(reporter))

        val optionsConfiguration = StaticCallback(11)
        T_2.a(this, O_2(), optionsConfiguration)
        // This callback holds the container, so it can only be built after the container has
        // started.
        val scopeCallback = BoundCallback(container, 18)
        q1_2.c().o(scopeCallback)

        // Registering in Application.onCreate lets the observer see every activity created
        // afterwards, including the first.
        registerActivityLifecycleCallbacks(
            (container.scopes.rootScope.get(null, null, AppLifecycle::class) as AppLifecycleObserver).activityCallbacks
        )

        if ("release".contains("alpha", false)) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        val notificationChannels =
            container.scopes.rootScope.get(null, null, AppNotificationChannels::class) as AppNotificationChannels
        if (notificationChannels.doesOsVersionHaveNotificationChannels()) {
            // Create the notification channels only where the OS version supports them
            AppNotificationChannels.channels.forEach { channel ->
                val resources = notificationChannels.resources
                // channel.name and channel.descriptionRes are used as string resource ids and
                // resolved against the provider's resources.
                val name = resources.getString(channel.name)
                val description = resources.getString(channel.descriptionRes)
                // Every channel gets default importance, and the factory result is cast to
                // NotificationChannel.
                val notificationChannel = notificationChannels.channelFactory.create(
                    channel.channelId,
                    name,
                    NotificationManager.IMPORTANCE_DEFAULT
                ) as NotificationChannel
                notificationChannel.description = description
                // Creating a channel whose id already exists on a later launch updates its name
                // and description instead of adding a duplicate.
                notificationChannels.notificationManager.createNotificationChannel(notificationChannel)
            }
        }

        // Record the end of Application.onCreate for Sentry's performance tracking
        val endUptimeMillis = SystemClock.uptimeMillis()
        val endMetrics = f_2.b()
        if (endMetrics.Z.a()) {
            // For example, this gives the description
            // "de.fenvonia.callabike.BaseApplication.onCreate".
            val spanDescription = BaseApplication::class.java.name + ".onCreate"
            val span = endMetrics.Z
            span.V = spanDescription
            span.Y = endUptimeMillis
        }
    }

}
