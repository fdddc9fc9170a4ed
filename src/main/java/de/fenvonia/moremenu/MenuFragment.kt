/*
 * Shows a menu list under a collapsing app bar with a greeting, and slides a child fragment over
 * the list when a fragment item is chosen. onViewCreated reads dimensions, wires the app bar
 * offset listener, the greeting and the list adapter, then reopens a child from saved state, from
 * arguments or from a ShowContractBus event. currentMenuItem and currentFragment track the open
 * child, and onSaveInstanceState writes them under the keys that setupChildState reads back.
 * Closing through back or the child's dismiss callback slides the container out, and only when
 * that animation ends is the child removed and both fields cleared.
 */
package de.fenvonia.moremenu

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.appbar.AppBarLayout
import de.fenvonia.aping.error.ApingErrorSubscriber
import de.fenvonia.aping.model.customer.Customer
import de.fenvonia.contract.model.CustomerStore
import de.fenvonia.core.eventbus.ShowContractBus
import de.fenvonia.core.eventbus.subscribeOnUi
import de.fenvonia.core.eventbus.subscribeWithUiSubscriber
import de.fenvonia.core.fragments.BasePhoneFragment
import de.fenvonia.core.menu.ActionMenuItem
import de.fenvonia.core.menu.FragmentMenuItem
import de.fenvonia.core.menu.MenuItem
import de.fenvonia.core.navigation.INavigationActivity
import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.core.util.SimpleAnimationListener
import de.fenvonia.core.util.fadeIn
import de.fenvonia.core.util.fadeOut
import de.fenvonia.core.util.getSafeInt
import de.fenvonia.moremenu.model.ItemCreator
import org.koin.android.ext.android.getDefaultScope

class MenuFragment : BasePhoneFragment(R.layout.fragment_menu) {
    /**
     * Both dependencies come from the Koin default scope on first access, not when the fragment is
     * constructed.
     */
    private val menuViewModel: WhiteLabelMenuViewModel by lazy { getDefaultScope().get() }
    private val customerStore: CustomerStore by lazy { getDefaultScope().get() }
    /**
     * The item whose fragment is open, or null when only the list shows; it is saved as an int
     * through ItemCreator.
     */
    private var currentMenuItem: FragmentMenuItem? = null
    /**
     * The child added to menu_more_container; null means no child is open, which onBackPressed
     * uses to pass back handling to the base class.
     */
    private var currentFragment: BasePhoneFragment? = null
    /**
     * Bundle key for the child's Fragment.SavedState, written in onSaveInstanceState and read in
     * setupChildState.
     */
    private val fragmentStateKey = "menu.fragment.state"
    /**
     * Fraction of the app bar's scroll range at which the title switches layout; with a range of
     * 200 px and an offset of -90, the factor is 0.45, so the title goes small.
     */
    private val scrollFactorCutoff = 0.4f
    private var contentAnimationDuration: Long = 0L
    /**
     * The pixel sizes are filled by setupDimensions and must be set before updateTopInset or
     * animateToolbar read them.
     */
    private var maxTitleHeight: Float = 0f
    private var minTitleHeight: Float = 0f
    private var marginTitleLeft: Float = 0f
    private var marginToolbarSmallTextSpace: Float = 0f
    private var toolbarAnimationDuration: Long = 0L

    // The views of fragment_menu, looked up in the current view.
    private val menu_more_list: RecyclerView get() = requireView().findViewById(R.id.menu_more_list)
    /**
     * Each getter calls findViewById on every access and throws through requireView once the view
     * is gone.
     */
    private val menu_more_disabled_background: View get() = requireView().findViewById(R.id.menu_more_disabled_background)
    private val menu_more_coordinator: TopInsetCoordinatorLayout get() = requireView().findViewById(R.id.menu_more_coordinator)
    private val menu_more_app_bar: AppBarLayout get() = requireView().findViewById(R.id.menu_more_app_bar)
    private val menu_more_background: ImageView get() = requireView().findViewById(R.id.menu_more_background)
    private val menu_more_greeting: TextView get() = requireView().findViewById(R.id.menu_more_greeting)
    private val menu_more_name: TextView get() = requireView().findViewById(R.id.menu_more_name)
    private val menu_more_app_bar_content: View get() = requireView().findViewById(R.id.menu_more_app_bar_content)
    private val menu_more_header_title: View get() = requireView().findViewById(R.id.menu_more_header_title)
    private val menu_more_container: ViewGroup get() = requireView().findViewById(R.id.menu_more_container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Dimensions are read first because the inset listener and the toolbar animation depend on
        // them.
        setupDimensions()
        setupCollapsingToolbar()
        setupCustomer()
        setupForMenuList(menu_more_list, menuViewModel.itemList)
        if (savedInstanceState != null) {
            // The child fragment manager has restored the open child on its own; it is dropped,
            // as the child is added again below from its saved state.
            childFragmentManager.findFragmentById(R.id.menu_more_container)?.let {
                childFragmentManager.beginTransaction().remove(it).commit()
            }
            setupChildState(savedInstanceState)
        } else
            setupChildState(arguments)

        // Bus events carry a Bundle read the same way as saved state, so another screen can open a
        // menu item here.
        registerLifecycle(
                ShowContractBus.observable.subscribeWithUiSubscriber {
                    setupChildState(it)
                }
        )
    }

    private fun setupChildState(restoreBundle: Bundle?) {
        // Swallow clicks on the disabled background so the content below it is not clickable
        menu_more_disabled_background.setOnClickListener {}
        // A missing key gives -1; when getFromInt yields null, nothing is opened and the current
        // state stays.
        ItemCreator.getFromInt(restoreBundle.getSafeInt("menu.item.type", -1))?.let {
            currentMenuItem = it
            val newFragment = it.getFragment(this)
            if (newFragment != null) {
                // With no saved state, the fragment starts fresh; otherwise it resumes its state
                // from before the configuration change.
                val savedState = restoreBundle?.getParcelable<Fragment.SavedState>(fragmentStateKey)
                newFragment.setInitialSavedState(savedState)
                // Not animated: the container simply becomes visible, as after a restore or an
                // external request.
                showChildFragment(newFragment, false)
            }
        }
    }

    private fun setupDimensions() {
        contentAnimationDuration = resources.getInteger(R.integer.anim_medium_duration).toLong()
        toolbarAnimationDuration = resources.getInteger(R.integer.anim_app_bar_duration).toLong()
        maxTitleHeight = resources.getDimension(R.dimen.height_menu_more_background)
        minTitleHeight = resources.getDimension(R.dimen.height_menu_more_appbar)
        marginTitleLeft = resources.getDimension(R.dimen.padding_horizontal_menu_more_items)
        marginToolbarSmallTextSpace =
                resources.getDimension(R.dimen.margin_toolbar_small_text_space)

        // Each new top inset resizes the header views, so the background extends under the status
        // bar.
        menu_more_coordinator.setOnTopInsetListener {
            updateTopInset(it)
        }
    }

    private fun setupCollapsingToolbar() {
        var isSmall = false
        val listener = AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val scrollFactor = -verticalOffset.toFloat() / appBarLayout.totalScrollRange
            // isSmall lives in the closure, so the animation runs only when the factor crosses the
            // cutoff; a factor of exactly 0.4 changes nothing.
            if (scrollFactor > scrollFactorCutoff && !isSmall) {
                isSmall = true
                animateToolbar(isSmall)
            } else if (scrollFactor < scrollFactorCutoff && isSmall) {
                isSmall = false
                animateToolbar(isSmall)
            }
        }

        menu_more_app_bar.addOnOffsetChangedListener(listener)
    }

    private fun setupCustomer() {
        val customerLoggedIn = menuViewModel.isUserLoggedIn()
        // Only logged-in users subscribe to the customer; everyone else gets the default name at
        // once.
        if (customerLoggedIn) {
            registerLifecycle(
                    customerStore.item.subscribeOnUi(object : ApingErrorSubscriber<Customer>() {
                        override fun onNext(customer: Customer) {
                            // A blank first name falls back to the default name instead of leaving
                            // the name field empty.
                            if (!customer.firstName.isBlank())
                                showGreeting(customer.firstName)
                            else
                                showGreeting()
                        }

                        // Formatted error messages are ignored here; onError still shows the
                        // default greeting.
                        override fun onErrorMessage(message: IFormattedMessage) {}

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            showGreeting()
                        }
                    })
            )
        } else {
            showGreeting()
        }

        // The background image is loaded with a placeholder colour and cross-faded in when ready.
        Glide.with(this)
                .load(menuViewModel.getBackgroundImageId())
                .placeholder(R.color.background_secondary)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(menu_more_background)
    }

    private fun showGreeting(name: String = getString(R.string.menu_more_default_name)) {
        // view? is used instead of the throwing getters, so a customer update arriving after the
        // view is destroyed does nothing.
        view?.findViewById<TextView>(R.id.menu_more_greeting)?.text = getString(menuViewModel.currentGreetingRes)
        view?.findViewById<TextView>(R.id.menu_more_name)?.text = name
    }

    private fun setupForMenuList(recyclerView: RecyclerView, items: List<MenuItem>) {
        // Without a context, the list is left without a layout manager or adapter.
        val context = recyclerView.context ?: return
        recyclerView.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = MenuItemAdapter(
                context,
                items,
                {
                    // Fragment items open as an animated child; action items run against the host
                    // activity, which must implement INavigationActivity or the cast throws.
                    if (it is FragmentMenuItem) {
                        currentMenuItem = it
                        showChildFragment(it.getFragment(this@MenuFragment), true)
                    } else if (it is ActionMenuItem) {
                        it.performAction(activity as INavigationActivity)
                    }
                }
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("menu.item.type", ItemCreator.getAsInt(currentMenuItem))
        // State is stored only for an added child; otherwise the key is absent and setupChildState
        // passes null.
        currentFragment
                .takeIf { it?.isAdded == true }
                ?.let {
                    val savedState = childFragmentManager.saveFragmentInstanceState(it)
                    outState.putParcelable(fragmentStateKey, savedState)
                }
    }

    override fun onBackPressed(): Boolean {
        // Back goes to the child first, then to the base class when no child is open; otherwise
        // the child is closed and the event consumed.
        return when {
            currentFragment?.onBackPressed() == true -> true
            currentFragment == null -> super.onBackPressed()
            else -> {
                returnFromAllChildren()
                true
            }
        }
    }

    /**
     * With a maximum height of 200 px and an inset of 24, both views become 224 px, and the app
     * bar content keeps the minimum height plus 24 as it collapses.
     */
    private fun updateTopInset(topInset: Int) {
        updateInsetHeight(menu_more_background, topInset)
        updateInsetHeight(menu_more_app_bar_content, topInset)
        menu_more_app_bar_content.minimumHeight = minTitleHeight.toInt() + topInset
    }

    private fun updateInsetHeight(view: View, topInset: Int) {
        with(view) {
            val layoutParams = layoutParams
            // The height is recomputed from maxTitleHeight each time, so repeated inset callbacks
            // do not add up.
            layoutParams.height = maxTitleHeight.toInt() + topInset
            setLayoutParams(layoutParams)
        }
    }

    override fun returnFromAllChildren(savedInstance: Bundle?) {
        // First check: Was there really a change? Should usually be the case, but to do as little as
        // possible check which item started us.
        val currentItemType = currentMenuItem
        // A Bundle naming the same item class as the open one means nothing changed, so the child
        // stays open.
        if (currentItemType != null && savedInstance != null) {
            val receivedItemType = ItemCreator.getFromInt(
                    savedInstance.getSafeInt("menu.item.type", -1)
            )
            if (currentItemType.javaClass == receivedItemType!!.javaClass)
                return
        }

        // Only the slide-out starts here; the child is removed when the animation ends.
        if (currentFragment != null) {
            animateChildContainer(show = true)
            menu_more_list.adapter?.notifyDataSetChanged()
        }
    }

    private fun showChildFragment(newFragment: BasePhoneFragment, animated: Boolean) {
        // The child closes itself through the same path as the back button.
        newFragment.dismissCallback = { returnFromAllChildren() }
        currentFragment = newFragment
        childFragmentManager
                .beginTransaction()
                .add(R.id.menu_more_container, newFragment)
                .commit()
        if (animated) animateChildContainer(show = false)
        else showChildContainer()
    }

    /**
     * Runs at the end of the slide-out, resetting both fields so the next back press reaches the
     * base class.
     */
    private fun hideChildFragment() {
        currentFragment?.let {
            childFragmentManager
                    .beginTransaction()
                    .remove(it)
                    .commit()
        }
        currentFragment = null
        currentMenuItem = null
    }

    private fun showChildContainer() {
        menu_more_container.visibility = View.VISIBLE
    }

    private fun animateToolbar(isSmall: Boolean) {
        var greetingPositionY = 0f
        var namePositionY = 0f
        var greetingPositionX = 0f
        var namePositionX = 0f

        if (isSmall) {
            // Target line for the text bottoms in the collapsed bar; for a header of 300,
            // minTitleHeight 56 and a greeting 20 tall, it is 300 - 28 + 10 = 282, so a greeting
            // with bottom 250 moves down by 32.
            val moveVertically =
                    (menu_more_header_title.height - minTitleHeight / 2f) + (menu_more_greeting.height / 2f)

            greetingPositionY =
                    moveVertically - menu_more_greeting.bottom

            namePositionY = moveVertically - menu_more_name.bottom

            greetingPositionX = marginTitleLeft - menu_more_greeting.left

            // The name is placed to the right of the greeting, with the small text gap between
            // them.
            namePositionX =
                    (marginTitleLeft + menu_more_greeting.width + marginToolbarSmallTextSpace) -
                            menu_more_name.left
        }

        // When not small, all translations stay 0, moving both texts back to their layout
        // positions.
        menu_more_greeting.animate().setDuration(toolbarAnimationDuration)
                .translationX(greetingPositionX).translationY(greetingPositionY)

        menu_more_name.animate().setDuration(toolbarAnimationDuration)
                .translationX(namePositionX).translationY(namePositionY)
    }

    private fun animateChildContainer(show: Boolean) {
        menu_more_container.clearAnimation()
        // show=true closes the child, sliding it from x 0 to 1 parent widths (out to the right);
        // show=false opens it, sliding it from 1 to 0.
        val entryExitFrom = if (show) 1f else 0f
        val animation = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,
                1f - entryExitFrom,
                Animation.RELATIVE_TO_PARENT,
                entryExitFrom,
                Animation.RELATIVE_TO_PARENT,
                0f,
                Animation.RELATIVE_TO_PARENT,
                0f
        )

        animation.duration = resources.getInteger(R.integer.anim_medium_duration).toLong()

        if (show) {
            // The content under the child is re-enabled while the child slides out.
            animateEnableContent()
            animation.setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    // Once off screen, the container is hidden and the child removed, which clears
                    // the current item and fragment.
                    menu_more_container.visibility = View.INVISIBLE
                    hideChildFragment()
                }
            })
        } else {
            // The disabled background fades in over the list and swallows clicks, and the
            // container is made visible before sliding in.
            animateDisableContent()
            showChildContainer()
        }

        // clearAnimation at the start cancels any slide still running, so a fast reopen does not
        // fire the old end listener later.
        menu_more_container.startAnimation(animation)
    }

    private fun animateEnableContent() {
        menu_more_disabled_background.fadeOut(contentAnimationDuration)
    }

    private fun animateDisableContent() {
        menu_more_disabled_background.fadeIn(contentAnimationDuration)
    }

    override fun getTrackingName(): String = "more_menu"
}
