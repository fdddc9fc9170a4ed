/*
 * Hosts the app's Compose UI. Collaborators are resolved lazily through DependencyProvider
 * instances that differ only by index. The stored theme and the splash screen are applied before
 * super.onCreate. After that the activity starts a background refresh, runs AppInitializer, stores
 * a deep-link referrer and sets edge-to-edge Compose content. setupFragmentResultListeners and
 * onResume each load the navigation controller and attach listeners, and onPause launches PauseJob
 * and resets the app timer when the activity is finishing.
 */
package de.fenvonia.callabike

import activity.DarkModeDetector
import activity.EdgeToEdge
import activity.SystemBarStyle
import activitycompose.ComposeContent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.c0_2
import androidx.lifecycle.V_2
import appcompat.AppCompatActivity
import appcompat.AppCompatDelegate
import appstate.RefreshJob
import appstate.RefreshManager
import callbacks.StaticCallback
import composeruntime.ComposableBlock
import content.ActivityContent
import coroutines.Builders
import coroutines.Scopes
import dispatchers.IoDispatcher
import flyout.FlyoutHost
import handlers.BoundCallback
import initialization.AppInitializer
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode
import kotlin.Pair
import mainscreen.DependencyProvider
import mainscreen.PauseJob
import mainscreen.TaskResultCallback
import navigation.NavigationController
import notifications.NotificationProvider
import observers.DeepLinkHandler
import settings.AppSettingsImpl
import splashscreen.SplashScreenImpl
import splashscreen31.SplashScreenImpl31
import tasks.CallbackExecutors
import theme.AppTheme

class MainActivity : AppCompatActivity() {

    /**
     * SYNCHRONIZED means only one value is created, even when the first access comes from several
     * threads; nothing is resolved until a field is first read.
     */
    val navigationHolder: Lazy<Any> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, DependencyProvider(this, 5))
    val appSettings: Lazy<Any> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, DependencyProvider(this, 0))
    val syncManager: Lazy<Any> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, DependencyProvider(this, 1))
    val analyticsTracker: Lazy<Any> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, DependencyProvider(this, 2))
    val notificationManager: Lazy<Any> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, DependencyProvider(this, 3))
    val deepLinkHandler: Lazy<Any> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, DependencyProvider(this, 4))
    val trackingObserver: Lazy<Any> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, DependencyProvider(this, 6))
    /**
     * Both launchers are built from the same contract construction and differ only in their result
     * callback.
     */
    val resultLauncher = registerForActivityResult(c0_2(4), StaticCallback(14))
    val boundResultLauncher = registerForActivityResult(c0_2(4), BoundCallback(this, 20))

    override fun onCreate(savedInstanceState: Bundle?) {

        // Apply the stored theme before the splash screen is installed
        AppCompatDelegate.setDefaultNightMode(
            AppTheme.valueOf((appSettings.value as AppSettingsImpl).getTheme().name).mode
        )
        (if (Build.VERSION.SDK_INT >= 31) SplashScreenImpl31(this) else SplashScreenImpl(this)).install()

        super.onCreate(savedInstanceState)

        (trackingObserver.value as FlyoutHost).attach(application, this)

        setupFragmentResultListeners()

        val refreshManager = syncManager.value as RefreshManager
        // The scope gets its own new Job on the IO dispatcher and is not tied to this activity's
        // lifecycle; no code here cancels it.
        val refreshScope = Scopes.scopeOf(Builders.newJob() + IoDispatcher.INSTANCE)
        Builders.launch(refreshScope, null, null, RefreshJob(refreshManager, null), 3)

        val context = applicationContext
        // Locking on the AppInitializer class serializes initialize calls from every caller that
        // uses the same lock.
        synchronized(AppInitializer::class.java) {
            AppInitializer.initialize(context)
        }
        val uri = intent?.data
        // Only VIEW intents that carry a data URI are checked for a referrer.
        if (intent?.action == Intent.ACTION_VIEW && uri != null) {
            val handler = deepLinkHandler.value as DeepLinkHandler
            val query = uri.query
            if (query != null) {
                // For example, "ref=abc&x=1" gives [("ref","abc"), ("x","1")], "flag" gives
                // ("flag",""), and "a=b=c" gives ("a","b"), because only the piece after the first
                // '=' is kept.
                val parameters = query.split('&').map { part ->
                    val pieces = part.split('=')
                    Pair(pieces.firstOrNull() ?: "", pieces.drop(1).firstOrNull() ?: "")
                }
                // Take the value of the first parameter whose name matches the referrer pattern
                val referrer = parameters.firstOrNull {
                    // containsMatchIn means the parameter name only has to contain a match for the
                    // pattern, not match it completely.
                    DeepLinkHandler.REFERRER_PARAMETER.containsMatchIn(it.first)
                }?.second
                // A matching parameter with an empty value still counts, so "deeplinkReferrer_" is
                // saved with nothing after it.
                if (referrer != null) {
                    handler.referrerStore.save("deeplinkReferrer_" + referrer)
                }
            }
        }

        val detector = DarkModeDetector.INSTANCE
        // The two styles share the same dark-mode detector; the first passes zeros where the
        // second passes the default light and dark scrims.
        EdgeToEdge.enable(
            this,
            SystemBarStyle(0, 0, 0, detector),
            SystemBarStyle(EdgeToEdge.DEFAULT_LIGHT_SCRIM, EdgeToEdge.DEFAULT_DARK_SCRIM, 0, detector)
        )

        ComposeContent.setContent(this, ComposableBlock(1942909840, ActivityContent(this, 4), true))
    }

    override fun onPause() {
        // PauseJob is launched before the finishing check and before super.onPause.
        Builders.launch(V_2.h(lifecycle), null, null, PauseJob(this, null), 3)
        // isFinishing is true only when the activity is going away for good, so a pause for a
        // configuration change or for another app leaves the timer as it is.
        if (isFinishing) {
            (appSettings.value as AppSettingsImpl).appTimerRunning = 0
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Every resume loads the controller again and adds a new pair of listeners, and the
        // success callback is delivered on the main-thread executor.
        getNavigationController().load().apply {
            addOnSuccessListener(CallbackExecutors.MAIN_THREAD, BoundCallback(TaskResultCallback(this@MainActivity, 0), 19))
            addOnFailureListener(StaticCallback(13))
        }
        // cancel all notifications when the activity comes to the front
        (notificationManager.value as NotificationProvider).manager.cancelAll()
    }

    /**
     * Uses the same load-and-listen pattern as onResume, but with TaskResultCallback index 1. It
     * is called once from onCreate, after super.onCreate.
     */
    fun setupFragmentResultListeners() {
        getNavigationController().load().apply {
            addOnSuccessListener(CallbackExecutors.MAIN_THREAD, BoundCallback(TaskResultCallback(this@MainActivity, 1), 21))
            addOnFailureListener(StaticCallback(15))
        }
    }

    /**
     * The first call creates the controller through the lazy navigationHolder, and later calls
     * return the same object.
     */
    fun getNavigationController(): NavigationController = navigationHolder.value as NavigationController
}
