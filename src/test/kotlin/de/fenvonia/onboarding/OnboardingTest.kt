/*
 * Covers the path from the launcher activity to the map. It tests login with good and refused
 * credentials, the forgot-password dialog, the registration web page and its script messages,
 * trying the app without an account, and the location permission flow after login. It also tests
 * moving an account from stored old-app credentials. Server messages are checked as shown on
 * screen and, where it matters, against the backend's recorded state. The shared launch waits for
 * the splash choices, while start only builds and sets up the activity, for starts that should go
 * past the login.
 */
package de.fenvonia.onboarding

import android.Manifest
import android.app.Activity
import android.content.Context
import android.webkit.WebView
import android.widget.TextView
import de.fenvonia.onboarding.registration.RegistrationFragment
import de.fenvonia.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Splash, login, forgot password, registration, try-out, migration, startup dialogs. */
class OnboardingTest : AppTest() {

    /**
     * Reads without waiting; assertShows polls first for text that arrives from the backend.
     */
    private fun text(target: String) = (driver.view(target) as TextView).text.toString()

    /** Waits until the view [target] shows [expected], then checks it. */
    private fun assertShows(target: String, expected: String) {
        // While the answer is pending, find may return null or a view that is not a TextView, and
        // both count as not yet shown.
        driver.waitFor { (driver.find(target) as? TextView)?.text?.toString() == expected }
        assertEquals(expected, text(target))
    }

    /** Starts the launcher activity without waiting for the splash choices. */
    private fun start() {
        // setup drives the activity through create, start and resume to visible, with no further
        // waiting.
        controller = Robolectric.buildActivity(Class.forName("de.fenvonia.navigation.MainActivity").asSubclass(Activity::class.java)).setup()
    }

    private fun login(user: String, password: String) {
        driver.type("username", user)
        driver.type("password", password)
        driver.tap("login_button")
    }

    /**
     * Fills the preferences file the app reads as old-app login data; commit finishes the write
     * before the app starts.
     */
    private fun legacyCredentials(username: String, password: String) =
        app.getSharedPreferences("CallABikePrefs", Context.MODE_PRIVATE).edit()
            .putString("username", username).putString("password", password).commit()

    @Test
    fun loginWithTheRightPasswordEndsOnTheMapAndTheNextStartSkipsTheLogin() {
        launchLoggedIn()
        driver.view("search_map")

        // Shuts the first activity down completely; only the kept session can then carry the
        // second start straight to the tabs.
        controller.pause().stop().destroy()
        start()
        driver.waitForView("navigation_search", 20_000)
        assertNull(driver.find("onboarding_login"))
    }

    @Test
    fun refusedLoginsShowTheirMessageAndStayOnTheLoginScreen() {
        launch()
        driver.tap("onboarding_login")

        login("max@fenvonia.test", "falsch")
        assertShows("login_error", "Invalid user credentials")
        // The button is enabled again after a refusal, so another try is possible.
        assertTrue(driver.view("login_button").isEnabled)

        // The screen has no check of its own: empty fields go to the token service, which refuses them.
        login("", "")
        assertShows("login_error", "Missing parameter: username")

        // An old-app login that was already moved: the token carries the message.
        login("0815-4711", "radeln99")
        assertShows("login_error", "Dein Konto wurde bereits umgezogen. Bitte melde dich mit deiner E-Mail-Adresse erika@fenvonia.test an.")
        // None of the three refused tries left the login screen.
        assertNull(driver.find("navigation_search"))
    }

    @Test
    fun forgotPasswordAfterAWrongPasswordSendsTheResetLink() {
        launch()
        driver.tap("onboarding_login")
        login("max@fenvonia.test", "falsch")
        driver.waitForView("login_error")

        driver.tap("login_forget")
        assertEquals("Forgot password?", text("title"))
        driver.type("input_dialog_edit_text", "max@fenvonia.test")
        driver.tap("Send")
        assertShows("title", "Link sent")
        assertEquals("We have sent a link to set a new password to max@fenvonia.test.", text("message"))
        // The backend records each reset request, so the list holds exactly the one address sent.
        assertEquals(listOf("max@fenvonia.test"), backend.state.passwordResets)
    }

    @Test
    fun registrationLoadsItsPageAndThePageLeadsToTheLogin() {
        launch()
        driver.tap("onboarding_register")
        val webView = driver.view("webview_default") as WebView
        // The registration page is loaded with tracking switched off in its query.
        assertEquals("https://www.service.example/web-prod/registration?tracking=false", shadowOf(webView).lastLoadedUrl)

        // The page talks to the app through the interface registered as javascriptMessageHandler;
        // calling postMessage here plays the page's part.
        val page = shadowOf(webView).getJavascriptInterface("javascriptMessageHandler") as RegistrationFragment.RegistrationJavaScriptInterface
        // A failure message shows its error text in a dialog that OK closes, leaving the page
        // open.
        page.postMessage("""{"id":"registrationFailure","error":"E-Mail bereits registriert"}""")
        driver.waitForView("E-Mail bereits registriert")
        driver.tap("OK")

        // A success message leaves the page for the login form.
        page.postMessage("""{"id":"registrationSuccess"}""")
        driver.waitForView("login_button")
    }

    @Test
    fun tryingTheAppWithoutAnAccountOpensTheMap() {
        launch()
        driver.tap("onboarding_skip_login")
        driver.waitForView("search_map", 20_000)
        driver.view("navigation_damages")
    }

    @Test
    fun withoutLocationPermissionTheLoginHandsOnToRationaleRequestAndContractMessage() {
        // Both location permissions are denied and the rationale is due for the fine one, so the
        // app should explain first and ask only after OK.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        launch()
        driver.tap("onboarding_login")
        // This account's contract problem is shown only after the permission step is done.
        login("gesperrt@fenvonia.test", "Gesperrt1")

        driver.waitForView("Location access", 20_000)
        driver.view("Your location is needed to find bikes near you and to rent a bike.")
        // No request has been made yet: the rationale dialog comes before the system prompt.
        assertNull(shadowOf(activity).lastRequestedPermission)
        driver.tap("OK")

        val request = shadowOf(activity).lastRequestedPermission
        // Both permissions are asked for in one request, fine location first.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), request.requestedPermissions.toList())
        driver.permission(allow = true)

        // The contract message puts the server's text after a line break.
        driver.waitForView("There is a problem with your contract:\nBitte begleiche die offene Rechnung vom 01.03.")
    }

    @Test
    fun oldAppCredentialsRunTheMigrationThroughToSuccess() {
        // With old credentials stored, the first start goes into the migration instead of
        // onboarding.
        legacyCredentials("4711-0815", "rad2019")
        start()

        // The first start finds the old password too weak and asks for the SEPA mandate.
        driver.waitForView("sepa_check_box", 20_000)
        assertEquals("klaus.alt@example.org", text("email_text_view"))
        assertEquals("Das Passwort braucht mindestens 8 Zeichen, darunter Buchstaben und Ziffern.", text("textinput_error"))
        // The button stays off until a new password is typed and the mandate box is ticked.
        assertFalse(driver.view("validation_button").isEnabled)

        driver.type("password", "Neues2024")
        driver.tap("sepa_check_box")
        assertTrue(driver.view("validation_button").isEnabled)
        driver.tap("validation_button")

        driver.waitForView("migration_success_message", 20_000)
        assertEquals("Your account has been moved. From now on, log in with klaus.alt@example.org.", text("migration_success_message"))
        // Back is ignored on the success screen; only its button moves on to the map.
        driver.back()
        driver.view("migration_success_message")
        driver.tap("migration_success_button")
        driver.waitForView("search_map", 20_000)

        // The backend now logs the moved account in with the new password; the pair's second value
        // is its migration status.
        assertEquals("NO_MIGRATION_NEEDED", backend.state.login("klaus.alt@example.org", "Neues2024")?.second)
        // Success also empties the old-app file, so no old credentials remain.
        assertTrue(app.getSharedPreferences("CallABikePrefs", Context.MODE_PRIVATE).all.isEmpty())
    }

    @Test
    fun migrationFromTheLoginScreenRefusesAWeakNewPasswordAndGoesBackToTheLogin() {
        launch()
        driver.tap("onboarding_login")
        login("4711-0815", "rad2019")
        driver.waitForView("sepa_check_box", 20_000)

        // The app sends the short password on; the server refuses it.
        driver.type("password", "kurz")
        driver.tap("sepa_check_box")
        driver.tap("validation_button")
        // The answer puts the validation back: the server's message, the mandate to confirm again.
        driver.waitFor { driver.find("validation_button")?.isEnabled == false }
        assertEquals("Das Passwort braucht mindestens 8 Zeichen, darunter Buchstaben und Ziffern.", text("textinput_error"))
        assertNull(driver.find("migration_success_message"))
        // The backend did not take the short password for the moved account.
        assertNull(backend.state.login("klaus.alt@example.org", "kurz"))

        driver.back()
        driver.waitForView("login_button")
    }
}
