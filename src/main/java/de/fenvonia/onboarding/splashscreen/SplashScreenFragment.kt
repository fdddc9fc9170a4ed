/*
 * Shows an onboarding splash screen until a timeout or a bus event lets it finish, then sends the
 * user onward. onCreate reads whether the splash was seen before and the saved completed flag.
 * Unless already completed, it listens on SplashScreenBus and schedules a TIMEOUT on that same bus
 * after minTime for returning users or maxTime otherwise. A non-timeout event waits out the rest
 * of that span, measured from startTime. Completion records the screen as seen, then goes to
 * Completion when logged in, to Migration when the provider applies, or else reveals register,
 * login and skip controls.
 */
package de.fenvonia.onboarding.splashscreen

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import de.fenvonia.aping.model.auth.AuthDataValues
import de.fenvonia.core.eventbus.SplashScreenBus
import de.fenvonia.core.eventbus.SplashScreenEvent
import de.fenvonia.core.eventbus.subscribeWithDefaultSubscriber
import de.fenvonia.core.fragments.onboarding.OnboardingFragment
import de.fenvonia.core.fragments.onboarding.OnboardingTarget
import de.fenvonia.core.util.preloadLottieAnimation
import de.fenvonia.core.util.slideInBottom
import de.fenvonia.migration.fragment.IMigrationProvider
import de.fenvonia.onboarding.R
import de.fenvonia.tracking.TrackingController

import java.util.concurrent.TimeUnit

import org.koin.android.ext.android.getDefaultScope
import org.koin.android.ext.android.inject

import rx.Observable
import rx.schedulers.Schedulers

open class SplashScreenFragment :
    OnboardingFragment(R.layout.fragment_splash_screen) {

    private val splashScreenBus: SplashScreenBus by inject()
    private val migrationProvider: IMigrationProvider by inject()
    private val trackingController: TrackingController by inject()

    private var buttonAnimationDuration: Long = 0
    /**
     * Key in default shared preferences, while completedSplashScreenKey is only used in the
     * instance state bundle.
     */
    private val hasSeenSplashScreenKey = "SplashScreenWasDisplayed"
    private val completedSplashScreenKey = "SplashScreenCompleted"
    private var startTime: Long = 0

    /**
     * Display span for users who have seen the splash before; maxTime applies on the first
     * showing.
     */
    protected open val minTime: Long = 1000L
    protected open val maxTime: Long = 5000L

    /**
     * Once true, handleSplashScreenEvent ignores further events, so later TIMEOUTs cannot complete
     * the screen a second time.
     */
    private var completed = false

    private var hasSeenSplashScreen = false

    override fun getTrackingName(): String = "onboarding"

    /**
     * When called before onCreate with no saved state, onCreate skips the bus and timers and
     * onViewCreated completes at once.
     */
    fun setCompleted(completed: Boolean) {
        this.completed = completed
    }

    /**
     * LifeCycle
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        buttonAnimationDuration = resources.getInteger(R.integer.anim_long_duration).toLong()
        // A saved bundle value wins; without a bundle the current field value, possibly set
        // through setCompleted, is kept.
        completed = savedInstanceState?.getBoolean(completedSplashScreenKey) ?: completed
        hasSeenSplashScreen = context?.let {
            val prefs = PreferenceManager.getDefaultSharedPreferences(it)
            prefs.getBoolean(hasSeenSplashScreenKey, false)
        } ?: false

        setupBusObserver()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let { context ->
            context.preloadLottieAnimation(
                R.raw.splash
            ) {
                // The logo stays as the layout defines it until the splash animation has been
                // preloaded.
                animationLoadedCallback()
            }
        }

        if (completed) {
            completeSplashScreen(true)
        }
    }

    protected open fun animationLoadedCallback() {
        view?.findViewById<ImageView>(R.id.onboarding_logo)?.visibility =
            View.VISIBLE
    }

    private fun checkLogin(): Boolean =
        (getDefaultScope().get<AuthDataValues>()).isUserLoggedIn()

    private fun setupBusObserver() {
        if (completed) {
            return
        }

        // Baseline for awaitCompleteSplashScreen, which measures elapsed time from here.
        startTime = System.currentTimeMillis()

        registerLifecycle(
            splashScreenBus.observable.subscribeWithDefaultSubscriber {
                handleSplashScreenEvent(it)
            }
        )

        // The timer sends TIMEOUT through the bus instead of completing directly, so every path
        // passes the completed check in handleSplashScreenEvent.
        registerLifecycle(
            Observable.timer(
                if (hasSeenSplashScreen) {
                    minTime
                } else {
                    maxTime
                },
                TimeUnit.MILLISECONDS,
                Schedulers.computation()
            )
                .subscribeWithDefaultSubscriber {
                    splashScreenBus.send(SplashScreenEvent.TIMEOUT)
                }
        )
    }

    protected open fun handleSplashScreenEvent(event: SplashScreenEvent) {
        if (!completed) {
            when (event) {
                SplashScreenEvent.TIMEOUT -> completeSplashScreen()
                else -> awaitCompleteSplashScreen()
            }
        }
    }

    // Keeps the splash screen up for the rest of its display time before completing.
    private fun awaitCompleteSplashScreen() {
        // First showing, event 1200 ms after startTime: 5000 − 1200 = 3800, so TIMEOUT follows in
        // 3800 ms. Returning user, event at 1500 ms: 1000 − 1500 = −500, so completion happens
        // now. The original timer still fires later, but its TIMEOUT is ignored once completed is
        // true.
        val diff = (if (hasSeenSplashScreen) {
            minTime
        } else {
            maxTime
        }) - (System.currentTimeMillis() - startTime)

        if (diff > 0L) {
            registerLifecycle(
                Observable.timer(
                    diff, TimeUnit.MILLISECONDS,
                    Schedulers.computation()
                ).subscribeWithDefaultSubscriber {
                    splashScreenBus.send(SplashScreenEvent.TIMEOUT)
                }
            )
        } else {
            completeSplashScreen()
        }
    }

    private fun completeSplashScreen(
        immediate: Boolean = false
    ) {
        completed = true

        // Recorded before routing, so the next launch uses minTime whichever target is chosen.
        val prefs = context?.let { PreferenceManager.getDefaultSharedPreferences(it) }
        prefs?.edit()?.putBoolean(hasSeenSplashScreenKey, true)?.apply()

        // A logged-in user goes to Completion even if migration would also apply; controls appear
        // only when neither case holds.
        when {
            checkLogin() -> {
                complete(
                    OnboardingTarget.Completion
                )
            }
            checkMigration() -> {
                complete(
                    OnboardingTarget.Migration(
                        migrationProvider.getArguments()
                    )
                )
            }
            immediate -> {
                showControlsImmediate()
            }
            else -> {
                showControls()
            }
        }
    }

    private fun checkMigration(): Boolean = migrationProvider.shouldBeUsed()

    protected open fun showControls() {
        // Timer callbacks run on the computation scheduler, so view work is moved to the UI
        // thread.
        runOnUiThread {
            view?.findViewById<LinearLayout>(
                R.id.onboarding_buttons_container
            )?.let {
                it.slideInBottom(
                    buttonAnimationDuration
                )
            }
            setupControls()
        }
    }

    protected open fun showControlsImmediate() {
        val buttonsContainer =
            view?.findViewById<LinearLayout>(
                R.id.onboarding_buttons_container
            )
        // Shown without animation or thread switch, since this is reached from onViewCreated after
        // a restored or preset completion.
        buttonsContainer!!.visibility = View.VISIBLE
        setupControls()
    }

    private fun setupControls() {
        view?.let {
            it.findViewById<Button>(R.id.onboarding_register)
                ?.setOnClickListener { _ ->
                    complete(
                        OnboardingTarget.Registration
                    )
                }

            it.findViewById<Button>(R.id.onboarding_login)
                ?.setOnClickListener { _ ->
                    complete(
                        OnboardingTarget.Login
                    )
                }

            it.findViewById<TextView>(R.id.onboarding_skip_login)
                ?.setOnClickListener { _ ->
                    trackingController.trackEvent("${getTrackingName()}_skip")
                    complete(
                        OnboardingTarget.Completion
                    )
                }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Lets a recreated fragment skip the timers and go straight to completion in
        // onViewCreated.
        outState.putBoolean(completedSplashScreenKey, completed)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // Ends the subscriptions when the view is torn down, so no timer sends TIMEOUT afterwards.
        subscriptions.unsubscribe()
        subscriptions.clear()
        super.onDestroyView()
    }
}
