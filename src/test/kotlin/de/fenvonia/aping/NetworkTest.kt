/*
 * Drives login, booking, voucher and token handling end to end, through the UI driver and through
 * the ApingDataProvider that Koin holds. Each test first calls launch() or launchLoggedIn(), so
 * the app and its Koin GlobalContext exist before provider or other singletons are looked up. The
 * await and httpError helpers block on the Rx Observables, which turns each call into a plain
 * value or its HTTP error and keeps assertions in order on the test thread. Effects that arrive
 * later, such as dialogs, statuses or subscriber callbacks, are polled with driver.waitFor or
 * waitForView.
 */
package de.fenvonia.aping

import de.fenvonia.aping.apiclient.ApingDataProvider
import de.fenvonia.aping.apiclient.error.HttpException
import de.fenvonia.aping.apiclient.service.TokenValidator
import de.fenvonia.aping.error.ApingErrorSubscriber
import de.fenvonia.aping.error.ApingUnauthorizedErrorSubscriber
import de.fenvonia.aping.error.KeycloakErrorSubscriber
import de.fenvonia.aping.model.auth.AuthDataValues
import de.fenvonia.aping.model.booking.BookByLicensePlateRequest
import de.fenvonia.aping.model.booking.BookingStatus
import de.fenvonia.aping.model.customer.Customer
import de.fenvonia.aping.model.customer.contract.Credit
import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import rx.Observable

/** The app's network (ApingDataProvider, TokenValidator, the error subscribers) against the backend stand-in. */
class NetworkTest : AppTest() {

    /**
     * A getter, not a stored value: each use looks the provider up in Koin, so the lookup happens
     * inside a test after the launch and not when the test class is constructed.
     */
    private val provider get() = GlobalContext.get().get<ApingDataProvider>()

    /**
     * Blocks until the Observable terminates; single() rethrows the stream's error and throws if
     * the stream emits no item or more than one.
     */
    private fun <T> Observable<T>.await(): T = toBlocking().single()

    /** The HTTP error an Observable ends with (inside the ApiException the interceptor puts around it). */
    private fun Observable<*>.httpError(): HttpException =
        generateSequence(runCatching { toBlocking().single() }.exceptionOrNull()) { it.cause }.filterIsInstance<HttpException>().first()

    @Test
    fun loginRefusesAWrongPasswordWithTheServersMessageAndLetsTheRightOneIn() {
        launch()
        driver.tap("onboarding_login")
        driver.type("username", "max@fenvonia.test")
        driver.type("password", "falsch")
        driver.tap("login_button")
        driver.waitForView("Invalid user credentials")
        assertTrue(driver.view("login_button").isEnabled)
        // A token error without a description shows the generic message, not "null".
        val shown = mutableListOf<String>()
        // The subscriber's onError is called directly with a 403 wrapped in a RuntimeException, so
        // the body without an error description is handled without any network call; the second
        // lambda collects the message it would show.
        KeycloakErrorSubscriber<Unit>({}, { shown += it.getMessage(app.resources, null) }, { "" })
            .onError(RuntimeException(HttpException("""{"error":"invalid_grant"}""", "Forbidden", 403)))
        assertEquals(listOf(app.getString(R.string.error_unknown)), shown)
        // The refused credentials aren't kept: the try-out calls still work.
        provider.resetPassword("max@fenvonia.test").await()
        // The backend records a reset only when the request reaches it, so this single entry shows
        // the provider still works after the refused login.
        assertEquals(listOf("max@fenvonia.test"), backend.state.passwordResets)

        driver.type("password", "Radfahren1")
        driver.tap("login_button")
        driver.waitForView("navigation_search", 20_000)
        // The stored user email proves the second, correct password was accepted and saved.
        assertEquals("max@fenvonia.test", GlobalContext.get().get<AuthDataValues>().getUserEmail())
    }

    @Test
    fun bookingByLicencePlateShowsUpInTheCurrentBookingsAndIsConfirmedAfterTheLockAnswers() {
        launchLoggedIn()
        assertEquals(0, provider.getCurrentBookings(0).await().bookings.size)
        // The finished history spans two pages: page 0 holds 10 bookings and page 1 the remaining
        // 2.
        assertEquals(listOf(10, 2), listOf(0, 1).map { provider.getFinishedBookings(it).await().bookings.size })

        val booking = provider.bookByLicensePlate(BookByLicensePlateRequest("10001")).await()
        assertEquals(BookingStatus.CREATED, booking.status)
        assertEquals(listOf(booking.uid), provider.getCurrentBookings(0).await().bookings.map { it.uid })
        // The booking starts as CREATED and turns CONFIRMED only later, so getBooking is polled
        // until it does instead of being checked once.
        assertTrue(driver.waitFor { provider.getBooking(booking.uid).await().status == BookingStatus.CONFIRMED })
        assertEquals("10001", booking.rentalObject?.licensePlate)
    }

    @Test
    fun aVoucherAddsCreditOnceAndASecondTryGetsTheServersReason() {
        launchLoggedIn()
        val credit: Credit = provider.redeemVoucher("C-100001", "SOMMER10").await()
        assertEquals(10.0, credit.value, 0.001)
        // Checks the backend's own record of the contract's credits, not only the value the call
        // returned.
        assertTrue(backend.state.user("max@fenvonia.test").contract.credits.any { it.value == 10.0 })

        val messages = mutableListOf<String>()
        // The second try uses lower case, and the expected message names the upper-case code, so
        // the backend treats it as the same, already redeemed voucher.
        provider.redeemVoucher("C-100001", "sommer10").subscribe(object : ApingUnauthorizedErrorSubscriber<Credit>() {
            override fun onUnauthorized() { messages += "unauthorized" }
            override fun onErrorMessage(errorMessage: IFormattedMessage) { messages += "${errorMessage.code}: ${errorMessage.getMessage(app.resources)}" }
            override fun onNext(t: Credit) { messages += "credit" }
        })
        // Callbacks arrive asynchronously, so the test waits for the first one before checking
        // that it was the error callback, with both its code and its text.
        assertTrue(driver.waitFor { messages.isNotEmpty() })
        assertEquals(listOf("12009: Der Gutscheincode SOMMER10 wurde bereits eingelöst."), messages)
    }

    @Test
    fun aCustomerCallWithTheTryOutTokenRaisesTheUnauthorizedEventAndTheLoginPrompt() {
        launch()
        // Skipping the login leaves the app holding only the try-out token.
        driver.tap("onboarding_skip_login")
        driver.waitForView("navigation_search", 20_000)
        val errors = mutableListOf<IFormattedMessage>()
        provider.getCustomers().subscribe(object : ApingErrorSubscriber<Customer>() {
            override fun onErrorMessage(errorMessage: IFormattedMessage) { errors += errorMessage }
            override fun onNext(t: Customer) {}
        })
        driver.waitForView("Please log in to use this feature.")
        // The unauthorized case goes to the login prompt and not to onErrorMessage, so no error
        // message is collected.
        assertEquals(emptyList<IFormattedMessage>(), errors)
        // The prompt's login button leads back to the onboarding.
        driver.tap("positiveButton")
        driver.waitForView("onboarding_login")
    }

    @Test
    fun anExpiredTokenIsRenewedButALogoutWithItIsNotRetried() {
        // Tokens last 2 s, so each 2.5 s pause below lets the current token expire.
        backend.tokens.lifetimeSeconds = 2
        launchLoggedIn()
        driver.pause(2_500)
        // The call still succeeds after the first expiry, because the token is renewed before the
        // request goes through.
        assertEquals("Max", provider.getCustomers().await().firstName)

        driver.pause(2_500)
        val logout = provider.logOut(GlobalContext.get().get<AuthDataValues>().tryOutAuthData())
        // The logout is not retried with a fresh token, so its 401 reaches the caller.
        assertEquals(401, logout.httpError().responseCode)
        // The session ends on the device all the same (its token dropped once the call is over),
        // and the try-out token can't read the customer.
        val tokens = GlobalContext.get().get<TokenValidator>()
        assertTrue(driver.waitFor { tokens.getBearerAccessToken().await().isEmpty() })
        // With the token dropped, the request carries the try-out token, and the backend answers
        // 401.
        assertEquals(401, provider.getCustomers().httpError().responseCode)
    }
}
