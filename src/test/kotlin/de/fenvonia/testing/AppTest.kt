package de.fenvonia.testing

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.backend.SntpResponder

/**
 * Runs the app as the start does: the backend stand-in on this machine (a fresh one per test), the
 * Application from the manifest, then its launcher activity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
abstract class AppTest {
    protected val backend = BackendServer()
    private val sntp = SntpResponder()
    protected lateinit var app: Application
    protected lateinit var driver: AppDriver
    protected lateinit var controller: ActivityController<out Activity>

    protected val activity: Activity
        get() = controller.get()

    @Before
    fun startHost() {
        System.setProperty("fenvonia.backend", backend.start())
        System.setProperty("fenvonia.ntp", "127.0.0.1:${sntp.start()}")
        app = RuntimeEnvironment.getApplication()
        AppDriver.prepareDevice(app)
        // The lambda reads controller only when it is called, so the driver can be built before
        // launch().
        driver = AppDriver(app) { controller }
    }

    @After
    fun stopHost() {
        // The app's buses are process-wide objects: a screen left alive would still answer them in
        // the next test (and resolve its lazy injections from that test's Koin).
        if (this::controller.isInitialized) runCatching { controller.pause().stop().destroy() }
        // Koin's context is global, and starting it again while it runs throws, so the next test's
        // app needs it stopped.
        stopKoin()
        sntp.stop()
        backend.stop()
    }

    /** An app on the device that opens [action] for links of [scheme], as a browser or a mail app does. */
    protected fun installAppFor(action: String, scheme: String) {
        val component = ComponentName("org.example.$scheme", "org.example.$scheme.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(component,
            IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme(scheme) })
    }

    /** Starts the launcher activity and waits for the splash screen's choices. */
    protected fun launch() {
        // setup() takes the activity through create, start, postCreate, resume and visible.
        controller = Robolectric.buildActivity(Class.forName("de.fenvonia.navigation.MainActivity").asSubclass(Activity::class.java)).setup()
        driver.waitForView("onboarding_login")
    }

    /** Starts the app and logs in through the login screen; ends on the map. */
    protected fun launchLoggedIn(user: String = "max@fenvonia.test", password: String = "Radfahren1") {
        launch()
        driver.tap("onboarding_login")
        driver.type("username", user)
        driver.type("password", password)
        driver.tap("login_button")
        // Logging in reaches the backend, so it gets 20 s.
        driver.waitForView("navigation_search", 20_000)
    }
}
