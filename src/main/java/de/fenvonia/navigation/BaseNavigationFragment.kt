/*
 * Hosts a bottom-menu tab bar whose tabs each swap one child fragment into a single container,
 * tagged with the tab's enum name so later lookups by currentFragmentType find it again. Menu
 * clicks go through showFragment, which pushes onto a tab history stack, and then updateMenu,
 * which recolours the old and new buttons. Back presses are offered first to the visible child,
 * then unwind the tab history, then fall back to onboarding or the child back stack. The selected
 * tab's ordinal, its child state and the disabled-overlay flag go into the saved-instance bundle
 * and are read back in onViewCreated. Rent requests from the rent button or the shared
 * bottom-sheet view model open a rent flow and then prompt for login or GPS.
 */
package de.fenvonia.navigation

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import de.fenvonia.aping.error.UnauthorizedBus
import de.fenvonia.aping.model.auth.AuthDataValues
import de.fenvonia.bookings.BookingsFragment
import de.fenvonia.core.application.FeatureToggle
import de.fenvonia.core.constants.StartScreenType
import de.fenvonia.core.eventbus.subscribeWithDefaultSubscriber
import de.fenvonia.core.eventbus.subscribeWithUiSubscriber
import de.fenvonia.core.fragments.AuthorizationRequiredDialogFragment
import de.fenvonia.core.fragments.BasePhoneFragment
import de.fenvonia.core.location.ILocationProvider
import de.fenvonia.core.location.UserLocationProvider
import de.fenvonia.core.navigation.INavigableFragment
import de.fenvonia.core.navigation.INavigationActivity
import de.fenvonia.core.navigation.NavigableFragmentType
import de.fenvonia.core.util.fadeIn
import de.fenvonia.core.util.fadeOut
import de.fenvonia.core.util.getColorCompat
import de.fenvonia.core.util.getSafeBoolean
import de.fenvonia.core.util.getSharedLimit
import de.fenvonia.core.util.safeChildFragmentManager
import de.fenvonia.core.util.setSharedLimitedOnClickListener
import de.fenvonia.damages.DamageReportFragment
import de.fenvonia.directrent.action.ShowDirectRentAction
import de.fenvonia.directrent.action.ShowRentAction
import de.fenvonia.moremenu.MenuFragment
import de.fenvonia.search.BottomSheetViewModel
import de.fenvonia.search.SearchFragment
import de.fenvonia.tutorial.ShowTutorialObserver
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

class BaseNavigationFragment : BasePhoneFragment(R.layout.fragment_navigation) {

    private val bottomSheetViewModel by activityViewModels<BottomSheetViewModel>()

    /**
     * menuId ties each tab to its menu button view; NONE uses 0, so getMenuButton returns null for
     * it and it gets no click listener or colouring. The ordinal is what gets saved, so reordering
     * the constants changes which tab a saved index restores.
     */
    enum class FragmentType(@IdRes val menuId: Int) {
        SEARCH(R.id.navigation_search),
        BOOKINGS(R.id.navigation_bookings),
        DAMAGES(R.id.navigation_damages),
        MORE(R.id.navigation_more),
        NONE(0)
    }

    /**
     * Stays 0 until onViewCreated resolves it, which happens before setupMenu first applies it.
     */
    @ColorInt
    private var selectedColor: Int = 0

    @ColorInt
    private var unselectedColor: Int = 0

    /**
     * Bundle key for the ordinal of the selected tab, read back as an index into
     * FragmentType.values().
     */
    private val fragmentInstanceKey = "navigation.fragment.child"

    /**
     * Bundle key for the Fragment.SavedState of the selected tab's child fragment.
     */
    private val fragmentStateKey = "navigation.fragment.state"

    /**
     * Bundle key for whether the disabled overlay was showing.
     */
    private val disabledKey = "navigation.disabled"

    private val authDataValues by inject<AuthDataValues>()

    private val featureToggle by inject<FeatureToggle>()

    private val locationProvider by inject<ILocationProvider>()

    /**
     * Stays NONE until setupFragment runs; every tag lookup uses its name, so it has to match the
     * tab whose fragment sits in the container.
     */
    private var currentFragmentType: FragmentType = FragmentType.NONE

    private var contentDisabled = false

    /**
     * History of shown tabs: each showFragment call that reaches the transaction adds an entry,
     * and previousTabShown pops them.
     */
    private var tabNavigationStack = TabNavigationStack<FragmentType>()

    private var userLocationProvider = UserLocationProvider(
        this, locationProvider
    )

    /**
     * Returns null for NONE and also whenever rootView is not available.
     */
    private fun getMenuButton(fragmentType: FragmentType): LinearLayout? {
        return if (fragmentType == FragmentType.NONE) {
            null
        } else {
            rootView?.findViewById(fragmentType.menuId)
        }
    }

    private fun setupFragment(savedInstanceState: Bundle?) {
        // Null only when there is no bundle; a bundle lacking the key yields 0, which restores
        // SEARCH.
        val fragmentTypeIndex = savedInstanceState?.getInt(fragmentInstanceKey)

        val fragmentType = if (fragmentTypeIndex == null) {
            when (StartScreenType.valueOf(StartScreenType.SEARCH.name)) {
                StartScreenType.MORE -> FragmentType.MORE
                StartScreenType.BOOKINGS -> FragmentType.BOOKINGS
                StartScreenType.DAMAGE -> FragmentType.DAMAGES
                else -> FragmentType.SEARCH
            }
        } else {
            // A saved ordinal of 2, for example, restores DAMAGES; an index outside the enum's
            // range would throw here.
            FragmentType.values()[fragmentTypeIndex]
        }

        val fragmentState = savedInstanceState?.getParcelable<Fragment.SavedState>(fragmentStateKey)

        // Runs while currentFragmentType is still NONE, so showFragment skips its same-tab
        // shortcut and always commits the fragment; the field is only set afterwards.
        showFragment(
            fragmentType = fragmentType,
            savedInstanceState = fragmentState
        )

        currentFragmentType = fragmentType
    }

    /**
     * Picks the tab's fragment from Koin, with NONE falling back to search, and hands it the saved
     * state, which must be applied before the fragment is added to a manager.
     */
    private fun getFragment(fragmentType: FragmentType, savedInstanceState: Fragment.SavedState?): Fragment {
        val fragment = when (fragmentType) {
            FragmentType.SEARCH, FragmentType.NONE -> get<SearchFragment>()
            FragmentType.BOOKINGS -> get<BookingsFragment>()
            FragmentType.DAMAGES -> get<DamageReportFragment>()
            FragmentType.MORE -> get<MenuFragment>()
        }
        fragment.setInitialSavedState(savedInstanceState)
        return fragment
    }

    override fun getTrackingName() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed against this fragment's own lifecycle. Each emitted bike number opens the rent
        // dialog first, then shows the login dialog for a logged-out user, or, when the toggle is
        // on and the GPS dialog is shown, subscribes to location updates whose values are ignored.
        bottomSheetViewModel.bikeNumber.observe(this) {
            openDirectRent(bikeNumber = it)
            if (authDataValues.isUserLoggedIn().not()) {
                showAuthorizationRequiredDialog()
            } else if (featureToggle.showNewDisabledGpsDialog && userLocationProvider.showGpsEnableDialog()) {
                registerLifecycle(userLocationProvider.userLocation.subscribeWithUiSubscriber(
                    onNext = { /* Do Nothing */ }
                ))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This will ensure that the keyboard does not resize UI but pan or overlap and UI is
        // remain intact
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // Loaded before setupMenu, whose selectMenu call paints the current tab with this colour.
        selectedColor = getColorCompat(R.color.primary_thin)
        unselectedColor = getColorCompat(R.color.text_unselected_on_background_menu)

        // Must precede setupMenu, because selectMenu reads the currentFragmentType that
        // setupFragment sets.
        setupFragment(savedInstanceState)
        setupMenu()
        setupDirectRent(savedInstanceState)
        setupUnauthorized()
    }

    private fun setupMenu() {
        val fadeMenuDuration = resources.getSharedLimit(R.integer.anim_medium_duration)
        FragmentType.values().forEach { fragmentType ->
            getMenuButton(fragmentType)?.setSharedLimitedOnClickListener(fadeMenuDuration) {
                // showFragment compares against the old currentFragmentType, so it runs before
                // updateMenu overwrites it; tapping the selected tab therefore resets that tab
                // through returnFromAllChildren instead of replacing it.
                showFragment(fragmentType = fragmentType)
                updateMenu(fragmentType)
            }
        }

        // The rent button needs an AppCompatActivity and a non-null clicked view, then repeats the
        // same login or GPS checks as the bike-number path.
        requireView().findViewById<View>(R.id.navigation_rent)
            ?.setSharedLimitedOnClickListener(listener = {
                val showAction = get<ShowRentAction>()
                var activity = activity as? AppCompatActivity ?: return@setSharedLimitedOnClickListener
                it ?: return@setSharedLimitedOnClickListener

                showAction.showRent(activity, it)
                if (authDataValues.isUserLoggedIn().not()) {
                    showAuthorizationRequiredDialog()
                } else if (featureToggle.showNewDisabledGpsDialog && userLocationProvider.showGpsEnableDialog()) {
                    registerLifecycle(userLocationProvider.userLocation.subscribeWithUiSubscriber(
                        onNext = { /* Do Nothing */ }
                    ))
                }
            })

        selectMenu()
    }

    private fun setupDirectRent(savedInstanceState: Bundle?) {
        // Defaults to false when there is no bundle or no stored flag.
        contentDisabled = savedInstanceState.getSafeBoolean(disabledKey, false)
        if (contentDisabled) {
            // animate is false so a restored overlay state appears at once, without a fade.
            disableContent(animate = false)
        } else {
            enableContent(animate = false)
        }

        activity?.let {
            // subscribe may return null, and only a non-null subscription is registered.
            ShowTutorialObserver(it).subscribe()?.let { s -> registerLifecycle(s) }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        saveDisabled(outState)
        saveCurrentFragment(outState)
        super.onSaveInstanceState(outState)
    }

    private fun saveDisabled(outState: Bundle) {
        outState.putBoolean(disabledKey, contentDisabled)
    }

    /**
     * The ordinal is always written, but child state only when a fragment with the current tag
     * exists; without it, setupFragment creates a fresh child on restore.
     */
    private fun saveCurrentFragment(outState: Bundle) {
        outState.putInt(fragmentInstanceKey, currentFragmentType.ordinal)
        val fragment =
            safeChildFragmentManager?.findFragmentByTag(currentFragmentType.name)
                ?: return
        val savedState = safeChildFragmentManager?.saveFragmentInstanceState(fragment)
        outState.putParcelable(fragmentStateKey, savedState)
    }

    override fun onBackPressed(): Boolean {
        (safeChildFragmentManager?.findFragmentByTag(currentFragmentType.name)
            as? INavigableFragment)?.let {
            // The visible child gets the first chance to consume back, e.g. to leave one of its
            // own sub-screens.
            if (it.onBackPressed()) {
                return true
            }
        }

        if (previousTabShown()) {
            return true
        }

        // For a logged-out user, back past the tab history always goes to onboarding and is
        // reported as handled.
        if (!authDataValues.isUserLoggedIn()) {
            (activity as INavigationActivity).showOnboarding()
            return true
        }

        // With more than one child back-stack entry, currentFragmentType is resynced from the
        // first visible child's tag; no visible tagged child gives NONE, and then search is shown.
        val backStackCount = safeChildFragmentManager?.backStackEntryCount ?: 0
        if (backStackCount > 1) {
            val fragmentTag = safeChildFragmentManager?.fragments?.firstOrNull { it.isVisible }?.tag ?: FragmentType.NONE.name
            currentFragmentType = FragmentType.valueOf(fragmentTag)
            if (currentFragmentType == FragmentType.NONE) {
                showFragment(FragmentType.SEARCH)
            }

            return true
        }

        return false
    }

    /**
     * The top entry is the tab on screen. With history [SEARCH, BOOKINGS], BOOKINGS is popped,
     * then SEARCH is popped and shown, which pushes it again, leaving [SEARCH]. The next back pops
     * SEARCH, finds the stack empty and returns false. With only [BOOKINGS], it pops, finds it
     * empty and navigates to search instead.
     */
    private fun previousTabShown(): Boolean {
        if (tabNavigationStack.isEmpty()) {
            return false
        }

        val previousTab = tabNavigationStack.pop()

        if (tabNavigationStack.isEmpty()) {
            return if (previousTab.item == FragmentType.SEARCH) {
                false
            } else {
                navigateToFragment(NavigableFragmentType.SEARCH)
                true
            }
        }

        // Popped as well because showFragment will push this tab again.
        val currentTab = tabNavigationStack.pop()
        showFragment(currentTab.item, null, currentTab.args)
        updateMenu(currentTab.item)
        return true
    }

    /**
     * Entry point for other screens: maps the requested screen to its tab, then shows it and
     * recolours the menu just as a tab click would.
     */
    fun navigateToFragment(navigableFragmentType: NavigableFragmentType, args: Bundle? = null) {
        mapToFragmentType(navigableFragmentType).let {
            showFragment(it, null, args)
            updateMenu(it)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Touch events go to the current child when there is one, else to the default handling.
        val fragment = (safeChildFragmentManager?.findFragmentByTag(currentFragmentType.name) as INavigableFragment?)

        return fragment?.dispatchTouchEvent(ev) ?: super.dispatchTouchEvent(ev)
    }

    private fun showFragment(fragmentType: FragmentType, savedInstanceState: Fragment.SavedState? = null, arguments: Bundle? = null) {
        // Does nothing once detached, since there is no child fragment manager to use.
        if (!isAdded) return
        if (fragmentType == currentFragmentType) {
            (safeChildFragmentManager?.findFragmentByTag(currentFragmentType.name) as? INavigableFragment)?.let {
                it.returnFromAllChildren(arguments)
                return
            }
        }

        // Reuses the child still registered under this tab's tag, otherwise creates one; saved
        // state only applies to a newly created fragment.
        val fragment = (safeChildFragmentManager?.findFragmentByTag(fragmentType.name) ?: getFragment(fragmentType, savedInstanceState))
        // Overwrites any previous arguments, so a null here clears them.
        fragment.arguments = arguments
        tabNavigationStack.add(TabNavigationStack<FragmentType>().TabType(fragmentType, arguments))

        // commitAllowingStateLoss lets a tab switch go through even after state was saved, at the
        // cost that such a switch may not survive a restore.
        safeChildFragmentManager?.beginTransaction()
            ?.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
            ?.replace(R.id.fragment_container, fragment, fragmentType.name)
            ?.commitAllowingStateLoss()
    }

    private fun updateMenu(selectedFragmentType: FragmentType) {
        // The previous tab is captured before the field changes so its button can be reset; for
        // NONE there is no button and nothing is reset.
        val deselectMenu = currentFragmentType
        currentFragmentType = selectedFragmentType

        deselectMenu(getMenuButton(deselectMenu))
        selectMenu()
    }

    private fun deselectMenu(menu: LinearLayout?) {
        menu?.findViewById<ImageView>(R.id.icon)?.let {
            setBackgroundColorFilterInForeground(it, unselectedColor)
        }
        menu?.findViewById<TextView>(R.id.text)?.let {
            setTextColorInForeground(it, unselectedColor)
        }
    }

    /**
     * The default argument is evaluated on each call, so it always highlights the tab that is
     * current at that moment.
     */
    private fun selectMenu(menu: LinearLayout? = getMenuButton(currentFragmentType)) {
        menu?.findViewById<ImageView>(R.id.icon)?.let {
            setBackgroundColorFilterInForeground(it, selectedColor)
        }
        menu?.findViewById<TextView>(R.id.text)?.let {
            setTextColorInForeground(it, selectedColor)
        }
    }

    private fun mapToFragmentType(fragmentType: NavigableFragmentType): FragmentType{
        // Matched by meaning, not by position: the contract screen lives in the More tab.
        return when (fragmentType) {
            NavigableFragmentType.SEARCH -> FragmentType.SEARCH
            NavigableFragmentType.BOOKINGS -> FragmentType.BOOKINGS
            NavigableFragmentType.DAMAGES -> FragmentType.DAMAGES
            NavigableFragmentType.MORE_TEST, NavigableFragmentType.CONTRACT -> FragmentType.MORE
        }
    }

    private fun enableContent(animate: Boolean) {
        // Fades out the overlay that covers disabled content; with animate false the change is
        // applied at once.
        view?.findViewById<View>(R.id.background_disabled_container)?.let {
            it.fadeOut(R.integer.anim_direct_rent_reveal, animate)
        }
    }

    private fun disableContent(animate: Boolean) {
        view?.findViewById<View>(R.id.background_disabled_container)?.let {
            it.fadeIn(R.integer.anim_direct_rent_reveal, animate)
        }
    }

    private fun openDirectRent(bikeNumber: String) {
        // The dialog goes on the activity's fragment manager, not this fragment's child manager,
        // so tab transactions do not replace it.
        activity?.let {
            ShowDirectRentAction.showRentDialog(
                fragmentManager = it.supportFragmentManager,
                bikeNumber = bikeNumber,
            )
        }
    }

    private fun setupUnauthorized() {
        // Unauthorized events only show the login dialog while this fragment is resumed; events at
        // other times are dropped.
        registerLifecycle(UnauthorizedBus.observable.subscribeWithDefaultSubscriber(
            onNext = {
                if (isResumed) {
                    AuthorizationRequiredDialogFragment.showLoginRequiredDialog(activity as AppCompatActivity )
                }
            }
        ))
    }

    private fun showAuthorizationRequiredDialog() {
        AuthorizationRequiredDialogFragment.showLoginRequiredDialog(activity as AppCompatActivity )
    }

    // Applies the tint once the view has processed its pending layout work
    private fun setBackgroundColorFilterInForeground(layout: View, @ColorInt color: Int) {
        layout.post { ViewCompat.setBackgroundTintList(layout, ColorStateList.valueOf(color)) }
    }

    // Applies the text color once the view has processed its pending layout work
    private fun setTextColorInForeground(layout: TextView, @ColorInt color: Int) {
        layout.post { layout.setTextColor(color) }
    }
}
