/*
 * Drives the app through the shared test driver to check the More tab. It covers the greeting and
 * items for a logged-in customer versus a guest, the embedded web pages and their mail links, and
 * the logout confirmation. It also covers the settings screen: theme, map type, analytics switch,
 * hidden test mode and app mode. Helpers find views by text or id and read the default shared
 * preferences, so most settings tests check both what the screen shows and what was stored. The
 * map type test returns with back, a pause and a new tap, which gives a fresh settings screen that
 * must read the stored values back.
 */
package de.fenvonia.moremenu

import android.content.Intent
import android.content.res.Configuration
import android.preference.PreferenceManager
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import de.fenvonia.aping.apiclient.ApingDataProvider
import de.fenvonia.aping.apiclient.service.ApingMode
import de.fenvonia.aping.apiclient.service.TokenValidator
import de.fenvonia.aping.util.AppModeProvider
import de.fenvonia.core.application.FeatureToggle
import de.fenvonia.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The More menu, its web pages, login and logout, and the settings. */
class MoreMenuTest : AppTest() {
    /**
     * A getter rather than a stored value, so each read asks for the default preferences of the
     * current test's app.
     */
    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * Non-breaking spaces become plain spaces, so a formatted amount compares equal to a literal
     * with an ordinary space before the currency sign.
     */
    private fun text(target: String) = (driver.view(target) as TextView).text.toString().replace('\u00a0', ' ')

    /**
     * The items exist only in the More tab's view, so the tab is opened first and the item is then
     * tapped by its text.
     */
    private fun openMore(item: String) {
        driver.tap("navigation_more")
        driver.tap(item)
    }

    /** The page's WebView; it stays hidden behind the spinner, as the host never finishes a page. */
    private fun webView() = driver.windows.last().findViewById<WebView>(de.fenvonia.core.R.id.webview_default)!!

    /** Opens the settings dropdown that shows [current] and picks [item]. */
    private fun choose(current: String, item: String) {
        driver.tap(current)
        driver.tap(item)
    }

    /**
     * Five quick taps on the launcher icon unlock the hidden test mode; a pause between taps
     * restarts the count, as hiddenTestModeAndFeatureToggles shows.
     */
    private fun showTestMode() = repeat(5) { driver.tap("ic_launcher_icon") }

    @Test
    fun menuGreetsTheCustomer() {
        launchLoggedIn()
        driver.tap("navigation_more")
        // The name appears only after the customer data has loaded, so the test waits for it
        // before reading the other labels.
        driver.waitFor { text("menu_more_name") == "Max" }
        assertEquals("Hello", text("menu_more_greeting"))
        assertEquals("Max", text("menu_more_name"))
        assertEquals("5,00 €", text("credit_value_text"))
        // Each item is looked up by its text; the first argument of assertNotNull names the
        // missing item in the failure message.
        listOf("Contract", "Help", "Settings", "Log out", "Terms and conditions", "Privacy", "Contact", "Imprint")
            .forEach { assertNotNull(it, driver.find(it)) }
    }

    @Test
    fun loginItemLeadsToTheLogin() {
        launch()
        driver.tap("onboarding_skip_login")
        driver.waitForView("navigation_search")
        // A dialog may or may not follow skipping the login, so it is dismissed only when present,
        // before the tab bar is tapped.
        driver.find("Cancel")?.let { driver.tap("Cancel") }
        driver.tap("navigation_more")
        assertEquals("Guest", text("menu_more_name"))
        // A guest sees no contract, credit or logout, but a Log in item that leads back to
        // onboarding.
        assertNull(driver.find("Contract"))
        assertNull(driver.find("credit_value_text"))
        assertNull(driver.find("Log out"))
        driver.tap("Log in")
        driver.waitForView("onboarding_login")
        driver.tap("onboarding_login")
        driver.waitForView("login_button")
    }

    @Test
    fun webPageLoadsItsUrlAndHandsLinksOut() {
        // Registers an app that answers ACTION_SENDTO for mailto links, so the intent started from
        // the page resolves and can be read from the shadow application.
        installAppFor(Intent.ACTION_SENDTO, "mailto")
        launchLoggedIn()
        openMore("Contact")
        driver.waitForView("progress_view")
        val page = webView()
        // The loaded URL uses the web host of the default mode with the embedded marker;
        // appModeSwitchReloadsTheEndpoints checks how it changes with the app mode.
        assertEquals("https://www.service.example/web-prod/contact?rmd=embedded", shadowOf(page).lastLoadedUrl)
        assertTrue(page.settings.javaScriptEnabled)
        // a mail link on the page opens the mail app, with the copy address as a list
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "mailto:service@fenvonia.test?cc=team@fenvonia.test&subject=Frage"))
        // nextStartedActivity takes the intent off the shadow's queue, so it can be read only
        // once.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        // Recipient and copy arrive as string arrays split out of the link's address and its cc
        // parameter, while the subject is a single string extra.
        assertEquals(listOf("service@fenvonia.test"), intent.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals(listOf("team@fenvonia.test"), intent.getStringArrayExtra(Intent.EXTRA_CC)!!.toList())
        assertEquals("Frage", intent.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun logoutEndsTheSessionAndReturnsToOnboarding() {
        launchLoggedIn()
        // Blocks on the first token the TokenValidator from Koin emits, so the test can ask the
        // backend directly whether that session is still valid.
        val token = GlobalContext.get().get<TokenValidator>().getBearerAccessToken().toBlocking().first()
        assertNotNull(backend.tokens.check(token))
        openMore("Log out")
        assertEquals("Do you really want to log out?", text("Do you really want"))
        // cancel keeps the session
        driver.tap("Cancel")
        assertNull(driver.find("Do you really want"))
        assertNotNull(backend.tokens.check(token))
        driver.tap("Log out")
        // button1 is the platform id of a dialog's positive button; tapping it confirms the
        // logout.
        driver.tap("button1")
        driver.waitForView("onboarding_login")
        // The token is revoked after the screen changes, so the backend check is polled until it
        // no longer knows the token.
        assertTrue(driver.waitFor { backend.tokens.check(token) == null })
    }

    @Test
    fun themeChangeIsStoredAndApplied() {
        launchLoggedIn()
        openMore("Settings")
        // Kept to detect the recreation that a new night mode causes; the comparison is by
        // identity.
        val before = activity
        choose("Automatic", "Dark")
        // The stored value is the capitalised key under THEME_TYPE, while the dropdown shows its
        // label.
        assertEquals("DARK", preferences.getString("THEME_TYPE", null))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // the screen is recreated in the dark theme, still showing the settings once, with the choice
        assertTrue(driver.waitFor { activity !== before })
        driver.waitForView("text_version")
        // The night bits of the recreated toolbar's configuration show the dark resources are in
        // use, not only that the default night mode was set.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, driver.view("toolbar").resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        // After the recreation both dropdowns show their choices again: the theme as Dark and the
        // map type still at its default.
        assertEquals("Dark", text("Dark"))
        assertEquals("Normal", text("Normal"))
        driver.tap("toolbar_back")
        // One back leaves the settings, which holds only if the recreation restored a single
        // settings entry.
        assertTrue(driver.waitFor { driver.find("text_version") == null })
    }

    @Test
    fun mapTypeAndAnalyticsAreStored() {
        launchLoggedIn()
        openMore("Settings")
        // Analytics starts switched off for a fresh install.
        assertFalse((driver.view("analytic_enable") as CompoundButton).isChecked)
        choose("Normal", "Satellite")
        driver.tap("analytic_enable")
        assertEquals("Satellite", preferences.getString("MAP_TYPE", null))
        assertTrue(preferences.getBoolean("ANALYTIC_SETTINGS_KEY", false))
        // a new settings screen reads them back
        driver.tap("toolbar_back")
        // The pause lets the back navigation finish before Settings is tapped again in the More
        // menu.
        driver.pause(500)
        driver.tap("Settings")
        assertEquals("Satellite", text("Satellite"))
        assertTrue((driver.view("analytic_enable") as CompoundButton).isChecked)
    }

    @Test
    fun hiddenTestModeAndFeatureToggles() {
        launchLoggedIn()
        openMore("Settings")
        // taps too slow start the count again
        repeat(4) { driver.tap("ic_launcher_icon") }
        // A 600 ms gap resets the count, so four plus four taps never reach five in a row; only
        // the fifth tap of the second run does.
        driver.pause(600)
        repeat(4) { driver.tap("ic_launcher_icon") }
        assertNull(driver.find("feature_settings"))
        driver.tap("ic_launcher_icon")
        assertNotNull(driver.find("feature_settings"))
        assertEquals("Test mode", ShadowToast.getTextOfLatestToast())
        // a feature switch shows and sets its flag, and has the map clear its clusters
        val toggles = GlobalContext.get().get<FeatureToggle>()
        val clustered = toggles.isMapRentalPointsCluster
        assertEquals(clustered, (driver.view("isMapRentalPointsCluster") as CompoundButton).isChecked)
        // Its result is ignored: this call comes before the tap so that the later assertTrue can
        // be tied to the switch rather than to an earlier request.
        toggles.shouldClearClusterMarkerFromMap()
        driver.tap("isMapRentalPointsCluster")
        assertEquals(!clustered, toggles.isMapRentalPointsCluster)
        assertTrue(toggles.shouldClearClusterMarkerFromMap())
    }

    @Test
    fun appModeSwitchReloadsTheEndpoints() {
        launchLoggedIn()
        openMore("Settings")
        showTestMode()
        // The app mode dropdown is reachable only after the test mode is shown.
        driver.tap("api_choices_spinner")
        driver.tap("INT")
        // The choice is stored as its position in the list, with INT at index 1.
        assertEquals(1, preferences.getInt("APP_MODE_CHOICE", -1))
        val koin = GlobalContext.get()
        assertEquals(ApingMode.Int, koin.get<AppModeProvider>().getCurrentApingMode())
        // the reloaded network modules still serve the logged-in customer
        assertEquals("100001", koin.get<ApingDataProvider>().getContract().toBlocking().first().contractNumber)
        // pages now come from the chosen mode's web host
        driver.tap("toolbar_back")
        // Waits for the back navigation before Help is tapped in the More menu.
        driver.pause(500)
        driver.tap("Help")
        driver.waitForView("progress_view")
        // Help opens the same web page screen as Contact, so its last loaded URL shows the host
        // that belongs to the chosen mode.
        assertEquals("https://test.service.example/web-int/help?rmd=embedded", shadowOf(webView()).lastLoadedUrl)
    }
}
