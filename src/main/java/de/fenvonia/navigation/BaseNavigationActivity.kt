/*
 * Drives the app's startup and top-level navigation. On creation it picks a startup action,
 * restored from saved state or built fresh, runs or restores it, and starts the background
 * workers. The flow runs from onboarding to in-app dialogs to completed. The onboarding action's
 * completion calls transitionToInAppDialogs, which shows the main navigation fragment and switches
 * to a dialogs action. That action's completion calls hideDialog, which switches to a completed
 * action and posts DialogsCompletedEvent. Each replacement destroys the previous currentAction
 * first. All Rx work goes into one CompositeSubscription that is cleared in onDestroy. Back and
 * touch events go to the visible fragment before the navigation fragment.
 */
package de.fenvonia.navigation

import android.os.Bundle
import android.view.MotionEvent
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.transition.Fade
import de.fenvonia.aping.model.auth.AuthDataValues
import de.fenvonia.core.eventbus.DialogsCompletedBus
import de.fenvonia.core.eventbus.DialogsCompletedEvent
import de.fenvonia.core.eventbus.PermissionBus
import de.fenvonia.core.eventbus.PermissionEvent
import de.fenvonia.core.eventbus.rxandroid.AndroidSchedulers
import de.fenvonia.core.fragments.onboarding.OnboardingTarget
import de.fenvonia.core.fragments.provider.IDialogFragmentProvider
import de.fenvonia.core.lifecycle.ActivityLifecycle
import de.fenvonia.core.lifecycle.LifecycleSubscribable
import de.fenvonia.core.navigation.INavigableFragment
import de.fenvonia.core.navigation.INavigationActivity
import de.fenvonia.core.navigation.IStartupAction
import de.fenvonia.core.navigation.NavigableFragmentType
import de.fenvonia.core.navigation.SharedElement
import de.fenvonia.core.permission.PermissionHandler
import de.fenvonia.migration.fragment.MigrationFragment
import de.fenvonia.navigation.hotfix.HotFixActivity
import de.fenvonia.navigation.startup.CompletedStartupAction
import de.fenvonia.navigation.startup.DialogsStartupAction
import de.fenvonia.navigation.startup.StrategyType
import de.fenvonia.navigation.startup.background.InAppBackgroundWorker
import de.fenvonia.navigation.startup.background.NavigationBackgroundWorker
import de.fenvonia.onboarding.login.LoginFragment
import de.fenvonia.onboarding.navigation.OnboardingStartupAction
import de.fenvonia.onboarding.registration.RegistrationFragment
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.fragment.android.setupKoinFragmentFactory
import rx.Single
import rx.Subscription
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Main activity. Implements [INavigationActivity] to provide navigation independent from application
 * type.
 */
internal abstract class BaseNavigationActivity : HotFixActivity(), INavigationActivity, LifecycleSubscribable {

    /**
     * Created in onCreate and given every lifecycle callback this activity receives;
     * PermissionHandler subscribes to it there.
     */
    lateinit var activityLifecycle: ActivityLifecycle
    private lateinit var baseApplication: INavigationApplication

    /**
     * Assigned in setupStartupActions and again in transitionToInAppDialogs; it must be set before
     * setupBackgroundWork, preloadDialogs or getStartupDialogStrategy read it.
     */
    private lateinit var inAppProviders: Array<Lazy<IDialogFragmentProvider>>

    private val navigationBaseFragmentTag = "navigation_base_fragment"
    private val navigationDialogTag = "navigation_dialog"

    /**
     * Holds the StrategyType ordinal of currentAction, written in saveStrategy and read in
     * setupStartupActions.
     */
    private val startupStrategyKey = "navigation.showdialogs.strategy"
    private val currentFragmentKey = "navigation.fragment.tag"

    /**
     * Registered recursively in onCreate and unregistered in onDestroy.
     */
    private val fragmentNavigationObserver = FragmentNavigationObserver()

    private val permissionBus = PermissionBus
    private val dialogBus: DialogsCompletedBus by inject()
    /**
     * After the activity is recreated, the fragment manager has restored its own instance, which is
     * the one on screen; a new one comes from Koin only if there is none.
     */
    private val navigationFragment: BaseNavigationFragment by lazy {
        supportFragmentManager.findFragmentByTag(navigationBaseFragmentTag) as? BaseNavigationFragment ?: get()
    }
    private val authDataValues: AuthDataValues by inject()
    /**
     * Collects every Rx subscription this activity starts, so clearing it in onDestroy stops them
     * together.
     */
    private val subscriptions = CompositeSubscription()
    /**
     * On a fresh start this is assigned only once the posted setup runs, so code reached earlier
     * must check isInitialized first.
     */
    private lateinit var currentAction: IStartupAction

    override fun navigateToFragment(navigableFragmentType: NavigableFragmentType, bundle: Bundle?) {
        navigationFragment.navigateToFragment(navigableFragmentType, bundle)
    }

    override fun showFragment(fragment: Fragment, sharedData: SharedElement?) {
        fragment.apply {
            enterTransition = Fade()
            exitTransition = Fade()
        }

        // The class name is the tag, and onSaveInstanceState stores the visible fragment's tag, so
        // setupCurrentFragment can find it again after recreation. commitAllowingStateLoss avoids
        // an exception after state is saved, but the change may then be lost.
        supportFragmentManager.beginTransaction()
            .replace(R.id.navigation_container, fragment, fragment.javaClass.name)
            .apply {
                // A shared element transition is added only when the caller passes one.
                sharedData?.let {
                    addSharedElement(it.view, it.tag)
                }
            }
            .commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must be done before super.onCreate()
        setupKoinFragmentFactory()

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_navigation)

        // Fails with a ClassCastException if the application does not implement
        // INavigationApplication.
        baseApplication = application as INavigationApplication

        activityLifecycle = ActivityLifecycle(this)

        // On recreation, setup runs synchronously so the saved strategy and fragment tag are
        // restored before the first frame. On a fresh start it is posted to the main thread, so
        // the startup action and its fragment transactions run there after onCreate.
        savedInstanceState?.let {
            setupMethods(savedInstanceState)
        } ?: asyncSetupMethods()

        registerFragmentLifecycleObserver()

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // PermissionHandler's subscription is registered like the rest, so it is dropped in
        // onDestroy.
        activityLifecycle.onCreate(this, savedInstanceState)
        registerLifecycle(activityLifecycle.subscribe(PermissionHandler))
    }

    private fun asyncSetupMethods() {
        // The Single runs setupMethods on the main-thread scheduler when subscribed. Its
        // subscription is registered so that clearing subscriptions in onDestroy unsubscribes it.
        val observableSetup = Single.create<Unit> {
            setupMethods(null)
            it.onSuccess(Unit)
        }.subscribeOn(AndroidSchedulers.mainThread).subscribe()
        registerLifecycle(observableSetup)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The handler sees the result before bus listeners are told which permissions were
        // answered.
        PermissionHandler.onRequestPermissionsResult(requestCode, grantResults)
        permissionBus.send(PermissionEvent(permissions))
    }

    /**
     * The order matters: setupStartupActions assigns inAppProviders and currentAction, and the two
     * later steps read them.
     */
    protected open fun setupMethods(savedInstanceState: Bundle?) {
        setupStartupActions(savedInstanceState)
        setupCurrentFragment(savedInstanceState)
        setupBackgroundWork()
    }

    private fun setupBackgroundWork() {
        val backgroundWorker = NavigationBackgroundWorker(this@BaseNavigationActivity, inAppProviders)

        // The worker gets this activity and the providers and runs entirely on the computation
        // scheduler; its result is not observed.
        val observer = Single.create(backgroundWorker)
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .subscribe()
        registerLifecycle(observer)
    }

    private fun setupStartupActions(savedInstanceState: Bundle?) {
        inAppProviders = baseApplication.inAppDialogProviders

        // With a null bundle the subject is null, so the else branch builds an onboarding action.
        // With a bundle lacking the key, getInt yields 0, which is compared with the ordinals like
        // any saved value.
        currentAction = when (savedInstanceState?.getInt(startupStrategyKey)) {
            StrategyType.Completed.ordinal -> CompletedStartupAction()

            // A restored dialogs action gets its dialogs preloaded again, as after a fresh
            // transition.
            StrategyType.Dialogs.ordinal -> {
                val action = getStartupDialogStrategy(savedInstanceState)
                preloadDialogs()
                action
            }

            else -> getStartupFragmentStrategy(savedInstanceState)
        }
    }

    /**
     * Sets the current fragment by its tag value.
     */
    private fun setupCurrentFragment(savedInstanceState: Bundle?) {
        // If no tag was saved, or the tagged fragment is neither the navigation fragment nor
        // restorable by the action, the action runs from the start. restore may receive null when
        // the tag no longer matches a fragment.
        val currentFragmentTag = savedInstanceState?.getString(currentFragmentKey)

        if (currentFragmentTag != null) {
            when (val fragment = supportFragmentManager.findFragmentByTag(currentFragmentTag)) {
                is BaseNavigationFragment -> return
                else -> if (currentAction.restore(fragment)) return
            }
        }

        currentAction.action()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        saveStrategy(outState)
        // The tag of the first visible fragment, or null if none is visible.
        outState.putString(currentFragmentKey, getCurrentFragment()?.tag)
        activityLifecycle.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    private fun saveStrategy(outState: Bundle) {
        // In some cases current strategy will not initialized and should not continue to save it
        if (!::currentAction.isInitialized) return

        // Any other action type, such as OnboardingStartupAction, is saved as Fragments and
        // rebuilt as onboarding.
        val saveState = when (currentAction) {
            is CompletedStartupAction -> StrategyType.Completed
            is DialogsStartupAction -> StrategyType.Dialogs
            else -> StrategyType.Fragments
        }
        outState.putInt(startupStrategyKey, saveState.ordinal)
        currentAction.save(outState)
    }

    override fun onBackPressed() {
        // The visible fragment has the first chance to consume back. The navigation fragment comes
        // next, and only if it is added. Otherwise the default back handling runs.
        if (onSubFragmentBackPress()) {
            return
        }

        if (navigationFragment.isAdded) {
            if (navigationFragment.onBackPressed()) {
                return
            }
        }

        super.onBackPressed()
    }

    private fun onSubFragmentBackPress(): Boolean {
        val currentFragment = getCurrentFragment() ?: return false
        if ((currentFragment as? INavigableFragment)?.onBackPressed() == true) {
            return true
        }

        // On onboarding screens back does not leave. Registration and login return to the Controls
        // target, and migration returns to Login.
        if (currentFragment is RegistrationFragment || currentFragment is LoginFragment) {
            showSpecificOnboardingTarget(OnboardingTarget.Controls)
            return true
        } else if (currentFragment is MigrationFragment) {
            showSpecificOnboardingTarget(OnboardingTarget.Login)
            return true
        }

        return false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val currentFragment = getCurrentFragment()

        // Only a visible INavigableFragment can consume the event. The navigation fragment just
        // observes it, since its return value is ignored and super still dispatches.
        if ((currentFragment as? INavigableFragment)?.dispatchTouchEvent(ev) == true) {
            return true
        }

        if (navigationFragment.isAdded) {
            navigationFragment.dispatchTouchEvent(ev)
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Registered as the onboarding action's completionAction in prepare.
     */
    internal fun transitionToInAppDialogs() {
        showMainFragment()

        // New providers for each login: a used one keeps the data (and decision) of the last.
        inAppProviders = baseApplication.inAppDialogProviders

        // The old action is destroyed before it is replaced. The new dialogs action gets no saved
        // state, so it starts fresh.
        currentAction.destroy()

        currentAction = getStartupDialogStrategy(savedInstanceState = null)
        currentAction.action()

        // Preloading uses the providers just assigned above, not the previous set.
        preloadDialogs()
    }

    private fun preloadDialogs() {
        val backgroundWorker = InAppBackgroundWorker(inAppProviders)
        // Runs on the computation scheduler without observeOn, and nothing handles its result.
        val observer = Single.create(backgroundWorker)
            .subscribeOn(Schedulers.computation())
            .subscribe()

        registerLifecycle(observer)
    }

    fun registerLifecycle(subscription: Subscription) {
        subscriptions.add(subscription)
    }

    override fun registerLifecycleForSubscription(subscription: Subscription) {
        registerLifecycle(subscription)
    }

    private fun showMainFragment() {
        // The fixed tag lets the navigationFragment lazy lookup find this instance again after
        // recreation.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
            .replace(R.id.navigation_container, navigationFragment, navigationBaseFragmentTag)
            .commitAllowingStateLoss()
    }

    /**
     * Shows a [DialogFragment] on top of the navigation fragments.
     *
     * @param dialogFragment [DialogFragment] which should be shown
     */
    override fun showStartupDialog(dialogFragment: DialogFragment) {
        // Do nothing if state of fragment-manager is already saved or it is destroyed.
        if (supportFragmentManager.isDestroyed || supportFragmentManager.isStateSaved) return

        // Every startup dialog uses the same tag.
        dialogFragment.show(supportFragmentManager, navigationDialogTag)
    }

    /**
     * Registered as the dialogs action's completionAction. Afterwards saveStrategy stores
     * Completed, so a recreated activity builds a CompletedStartupAction.
     */
    internal fun hideDialog() {
        currentAction.destroy()
        currentAction = CompletedStartupAction()

        dialogBus.send(DialogsCompletedEvent)
    }

    private fun getCurrentFragment(): Fragment? {
        // Returns the first visible fragment in the manager's list, or null.
        return supportFragmentManager.fragments.firstOrNull { it?.isVisible == true }
    }

    override fun showOnboarding() {
        // Credentials and view models are cleared before onboarding is shown again.
        authDataValues.deleteCredentials()
        baseApplication.clearViewModels()

        showSpecificOnboardingTarget(OnboardingTarget.Controls)
    }

    private fun showSpecificOnboardingTarget(target: OnboardingTarget) {
        currentAction.destroy()

        // A new onboarding action with no saved state jumps straight to the target instead of
        // running action().
        val action = getStartupFragmentStrategy(null)
        action.showTarget(target)
        currentAction = action
    }

    override fun onDestroy() {
        activityLifecycle.onDestroy()
        // onDestroy may arrive before the posted setup assigned currentAction.
        if (::currentAction.isInitialized) currentAction.destroy()

        unregisterFragmentLifecycleObserver()
        // clear unsubscribes every registered subscription, including a setup still waiting on the
        // main thread.
        unsubscribeAllFromLifecycle()

        super.onDestroy()
    }

    fun unsubscribeAllFromLifecycle() {
        subscriptions.clear()
    }

    private fun registerFragmentLifecycleObserver() {
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentNavigationObserver, true)
    }

    private fun unregisterFragmentLifecycleObserver() {
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentNavigationObserver)
    }

    /**
     * Links onboarding completion to transitionToInAppDialogs and gives the action this activity
     * for navigation.
     */
    private fun OnboardingStartupAction.prepare() {
        completionAction = this@BaseNavigationActivity::transitionToInAppDialogs
        navigationActivity = this@BaseNavigationActivity
    }

    private fun getStartupFragmentStrategy(savedInstanceState: Bundle?): OnboardingStartupAction {
        val action = OnboardingStartupAction(savedInstanceState, resources)
        action.prepare()
        return action
    }

    private fun getStartupDialogStrategy(savedInstanceState: Bundle?): DialogsStartupAction {
        val action = DialogsStartupAction(savedInstanceState, inAppProviders)

        // Dialog completion ends in hideDialog, which marks startup completed.
        action.completionAction = this@BaseNavigationActivity::hideDialog

        action.navigationActivity = this@BaseNavigationActivity
        return action
    }

    override fun onPause() {
        // Pause, stop and low memory reach activityLifecycle before super. Start and resume reach
        // it after super.
        activityLifecycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        activityLifecycle.onResume()
    }

    override fun onStart() {
        super.onStart()
        activityLifecycle.onStart()
    }

    override fun onStop() {
        activityLifecycle.onStop()
        super.onStop()
    }

    override fun onLowMemory() {
        activityLifecycle.onLowMemory()
        super.onLowMemory()
    }
}
