/*
 * Checks the app's navigation through the shared driver. A cold start lands on onboarding and a
 * login reaches the search tab, and the four bottom tabs switch their screens. A recreated
 * activity keeps working tabs and a working back stack. The launcher activity's setup runs as a
 * queued main-thread task, and the activity may be destroyed before that task runs. Where a test
 * needs control over the lifecycle, the launcher class is loaded by name and built with
 * Robolectric directly.
 */
package de.fenvonia.navigation

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import de.fenvonia.core.navigation.INavigationActivity
import de.fenvonia.core.navigation.NavigableFragmentType
import de.fenvonia.testing.AppTest
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class NavigationTest : AppTest() {

    @Test
    fun coldStartReachesOnboardingAndAfterLoginTheSearchTab() {
        launch()
        assertNotNull(driver.find("onboarding_register"))
        assertNull(driver.find("navigation_search"))

        // Continues from the onboarding screen of the earlier launch, so this helper does not
        // start the app again.
        launchLoggedInFromSplash()
        assertNotNull(driver.find("search_map"))
    }

    @Test
    fun tabsSwitch() {
        launchLoggedIn()
        driver.tap("navigation_bookings")
        driver.waitForView("historic_item_list")
        assertNull(driver.find("search_map"))

        driver.tap("navigation_more")
        driver.waitForView("menu_more_greeting")

        driver.tap("navigation_damages")
        driver.waitForView("send_button")

        driver.tap("navigation_search")
        driver.waitForView("search_map")
    }

    @Test
    fun afterRecreationTheRestoredTabsStillNavigate() {
        launchLoggedIn()
        driver.tap("navigation_bookings")
        driver.waitForView("historic_item_list")

        // recreate runs the full destroy and restore cycle, so the fragments and their tab stack
        // come back from saved state.
        controller.recreate()
        driver.waitForView("historic_item_list")

        // back goes through the navigation fragment's tab stack, to the tab before
        driver.back()
        assertFalse(activity.isFinishing)
        driver.waitForView("search_map")

        // the contract screen lives in the More tab
        (activity as INavigationActivity).navigateToFragment(NavigableFragmentType.CONTRACT, null)
        driver.waitForView("menu_more_greeting")
    }

    @Test
    fun aFreshStartSetsUpOnTheMainThreadAndMayCloseBeforeThat() {
        val main = Class.forName("de.fenvonia.navigation.MainActivity").asSubclass(Activity::class.java)
        // closed before its setup had its turn (back pressed at once)
        Robolectric.buildActivity(main).create().destroy()

        // a start's setup runs in the main thread's queue: the splash is there once that has run
        controller = Robolectric.buildActivity(main).create()
        // Running the queued main-thread tasks lets the setup add its first fragment; without idle
        // the fragment list may still be empty.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue((activity as FragmentActivity).supportFragmentManager.fragments.isNotEmpty())
    }

    private fun launchLoggedInFromSplash() {
        driver.tap("onboarding_login")
        driver.type("username", "max@fenvonia.test")
        driver.type("password", "Radfahren1")
        driver.tap("login_button")
        // The wait is raised to 20 000 ms to cover the login and the first load of the search tab.
        driver.waitForView("navigation_search", 20_000)
    }
}
