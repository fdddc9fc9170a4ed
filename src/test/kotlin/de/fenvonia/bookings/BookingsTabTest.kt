/*
 * Exercises the Bookings tab on screen: the current-booking cards for a ride or a reservation, the
 * paged history grouped by month, the dialogs behind each card's chips, and reloads by the toolbar
 * action, by pulling down and by the 10 s poll of page 0. Each test first sets up bookings, rides
 * or a shifted clock directly in backend.state, then opens the tab with openBookings(), then finds
 * views by id name or by text through the driver. Timing matters throughout. Pauses let countdowns
 * tick and reservations age, and some steps are timed against the poll so that no two loads of one
 * list overlap.
 */
package de.fenvonia.bookings

import android.os.SystemClock
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import de.fenvonia.bookings.list.BookingListItemType
import de.fenvonia.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.util.Calendar
import java.util.TimeZone

/** The Bookings tab, its lists and its booking cards, against the backend stand-in. */
class BookingsTabTest : AppTest() {

    /**
     * The default user, used by openBookings when no other user is given.
     */
    private val max = "max@fenvonia.test"

    /**
     * Logs in, switches to the tab and waits for the history header, so every caller starts with
     * the tab on screen.
     */
    private fun openBookings(user: String = max, password: String = "Radfahren1") {
        launchLoggedIn(user, password)
        driver.tap("navigation_bookings")
        driver.waitForView("Past bookings")
    }

    /**
     * Throws ClassCastException if the view found is not a TextView.
     */
    private fun text(target: String) = (driver.view(target) as TextView).text.toString()

    /**
     * A getter, so each use finds the list that is on screen now, also after the activity is
     * recreated.
     */
    private val list get() = driver.view("historic_item_list") as RecyclerView

    /**
     * Counts the adapter positions whose view type equals the enum's ordinal. For example, two
     * pages of bookings give rows(Booking) == 12, while headers and the spacer are counted under
     * their own types.
     */
    private fun rows(type: BookingListItemType) = list.adapter!!.let { a -> (0 until a.itemCount).count { a.getItemViewType(it) == type.ordinal } }

    /** Waits for one poll of page 0 (every 10 s while the tab is shown). */
    private fun waitForPoll(target: String) = driver.waitForView(target, 15_000)

    @Test
    fun ongoingCardCountsTheRideAndItsChipOpensTheReturnTutorial() {
        openBookings("erika@fenvonia.test", "Erika2024")

        // The title is found by its text prefix; it must then change within 2 s, which shows the
        // ride counter ticking.
        val title = driver.waitForView("Riding for 20 minutes") as TextView
        assertEquals("Fahrrad 10011 · No. 10011", text("text_subtitle"))
        val before = title.text.toString()
        driver.pause(2_000)
        assertNotEquals(before, title.text.toString())
        // The only booking is the ongoing ride, so the history list shows its empty text.
        driver.waitForView("You have no past bookings yet.")

        driver.tap("Return bike")
        driver.view("Park the bike inside the business area")
        controller.recreate()   // as a rotation does: the dialog comes back
        driver.waitForView("Park the bike inside the business area")
        driver.tap("Got it")
        // Once Got it is tapped, none of the tutorial's text is left on screen.
        assertNull(driver.find("Return the bike"))
    }

    @Test
    fun pastBookingsComeGroupedByMonthAndTheNextPageLoadsAtTheEnd() {
        openBookings()
        // Only the first page of 10 finished bookings is loaded before any scrolling.
        assertTrue(driver.waitFor { rows(BookingListItemType.Booking) == 10 })
        driver.view("You have no current bookings.")

        // swipes up the list to its end: the next page loads there
        assertTrue(driver.swipeUntil("historic_item_list", -600f, 30_000) { rows(BookingListItemType.Booking) == 12 && !list.canScrollVertically(1) })

        // Both pages together give 10 + 2 = 12 bookings, the same split the paging call returns.
        assertEquals(12, rows(BookingListItemType.Booking))
        // Only one spacer row stays after the second page is added.
        assertEquals(1, rows(BookingListItemType.Spacer))   // the rows the list reports are the rows it has
        // one header per month over both pages
        val months = backend.state.bookingsOf(max).map { Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin")).apply { timeInMillis = it.begin }[Calendar.MONTH] }
        // The expected count of headers is the number of distinct month values among the user's
        // bookings, with each month taken in the Berlin zone.
        assertEquals(months.distinct().size, rows(BookingListItemType.Month))
        driver.view("Fahrrad 10006 · No. 10006")   // the oldest trip
    }

    @Test
    fun pastBookingsOfOneMonthInThreeYearsGetThreeHeaders() {
        val state = backend.state
        val erika = "erika@fenvonia.test"
        // Ends the user's single ride so that it moves to the history; its begin is the anchor for
        // the two older rides.
        val ride = state.endBooking(state.bookingsOf(erika).single().uid)
        for (years in 1..2) {
            val begin = Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin")).apply { timeInMillis = ride.begin; add(Calendar.YEAR, -years) }.timeInMillis
            // Each added ride is one or two years earlier in the same month and lasts 30 minutes.
            // So all three rides share a month value but fall in different years.
            state.endBooking(state.startRide(erika, "10003", begin).uid, at = begin + 30 * 60_000L)
        }
        openBookings(erika, "Erika2024")
        assertTrue(driver.waitFor { rows(BookingListItemType.Booking) == 3 })
        // One header for each year, although the month value is the same three times.
        assertEquals(3, rows(BookingListItemType.Month))
    }

    @Test
    fun completedCardShowsTheTourAndPriceDurationAndCo2Dialogs() {
        val state = backend.state
        // The ride began 40 minutes ago and is ended at the coordinates on the next line.
        val ride = state.startRide(max, "10002", System.currentTimeMillis() - 40 * 60_000)
        state.endBooking(ride.uid, 53.5413, 9.9937)   // HafenCity, about 1.5 km away
        openBookings()

        val card = driver.waitForView("booking_card")
        assertEquals("Pedelec 10002 · No. 10002", text("text_subtitle"))
        var map: GoogleMap? = null
        // getMapAsync delivers the map through a callback on the main looper, so the pause lets
        // the callback run before map is read.
        card.findViewById<MapView>(R.id.tour_record_map).getMapAsync { map = it }
        driver.pause(100)
        assertEquals(13f, map!!.cameraPosition.zoom)   // 1–2 km between start and end
        // The camera is centred between start and end: (53.5522 + 53.5413) / 2 = 53.54675 in
        // latitude.
        assertEquals((53.5522 + 53.5413) / 2, map!!.cameraPosition.target.latitude, 0.001)

        driver.tap("price")
        // The 40-minute ride comes to 4,00 € both as rental time and as the total.
        assertEquals(listOf("Rental time", "4,00 €", "____________________", "Total", "4,00 €"), tableTexts())
        driver.tap("OK")
        driver.tap("time")
        assertEquals("Your ride took 40 min, from Hauptbahnhof / Steintorwall to Nähe Jungfernstieg / Ballindamm.", text("message"))
        driver.tap("OK")
        driver.tap("eco")
        // Only the start is fixed, since the rest of the saving depends on the distance the app
        // computes.
        assertTrue(text("message").startsWith("With Pedelec 10002 you saved about 19"))
        driver.tap("OK")
    }

    /**
     * Walks the view tree depth first and collects each TextView's text in child order;
     * non-breaking spaces become plain spaces so that amounts compare as literals.
     */
    private fun tableTexts(): List<String> {
        val table = driver.view("prices") as android.view.ViewGroup
        fun texts(v: android.view.View): List<String> = (v as? TextView)?.let { listOf(it.text.toString()) }
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()
        return texts(table).map { it.replace('\u00A0', ' ') }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // as the start draws: the last chip is cut off at the card's edge
    fun reservationCardCountsDownAndOpenBikeStartsTheRide() {
        val state = backend.state
        // Creates the reservation on the backend before the app is launched, so the first load
        // already shows its card.
        val reservation = state.book(state.user(max), "10004", null, null)
        // Lets the reservation age a little before the tab opens.
        driver.pause(1_600)
        openBookings()

        val title = driver.waitForView("Reserved for another 1") as TextView
        val before = title.text.toString()
        driver.pause(2_000)
        // The countdown title must differ after 2 s, which shows it is ticking.
        assertNotEquals(before, title.text.toString())

        driver.tap("Home station")
        driver.view("Please return Lastenrad 10004 to its home station Hauptbahnhof / Spitalerstraße (Lastenräder).")
        driver.tap("Understood")
        driver.tap("Cancel reservation")
        driver.tap("Call hotline")   // cancelling is the hotline's job
        // The hotline tap starts a tel: intent, and Robolectric records it as the next started
        // activity.
        assertEquals("tel:+4940123456", shadowOf(activity).nextStartedActivity.dataString)

        driver.tap("Report damage")   // what shows of it
        // The damage report screen opens with the bike number already filled in.
        assertEquals("10004", (driver.waitForView("bike_number") as TextView).text.toString())
        driver.tap("navigation_bookings")
        driver.waitForView("Open bike")
        // the chips' row flung to its end: the first tap after it lands
        driver.swipe("chips_layout", -450f, 0f)
        // Lets the fling come to rest before the next tap.
        driver.pause(1_500)
        driver.tap("Report damage")
        driver.waitForView("bike_number")
        driver.tap("navigation_bookings")
        driver.waitForView("Open bike")

        driver.tap("Open bike")
        driver.waitForView("Have a good ride", 15_000)
        // Opening the bike activates the reservation on the backend's own record.
        assertTrue(reservation.activated)
        assertTrue(text("message").startsWith("Lastenrad 10004 is open."))
        driver.tap("OK")
        // the first ride's tutorial opens over the list; back leaves it
        driver.waitForView("tutorial_slide_title")
        driver.back()
        // the reloaded list may keep its place below the new card: scroll up as a person would
        assertTrue(driver.swipeUntil("historic_item_list", 600f, 20_000) { driver.find("Riding for") != null && !list.canScrollVertically(-1) })
    }

    @Test
    fun openBikeShowsARideThatEndedAtOnceAndTheBackendsRefusal() {
        // Tokens last 7,200 s here, much longer than any clock jump the test makes.
        backend.tokens.lifetimeSeconds = 7_200
        val state = backend.state
        var offset = 0L
        // The backend reads time through this closure, so changing offset later moves backend time
        // forward without waiting.
        state.clock = { System.currentTimeMillis() + offset }
        val ended = state.book(state.user(max), "10005", null, null)
        state.book(state.user(max), "10004", null, null)
        driver.pause(1_600)
        openBookings()

        openBikeOf("E-Lastenrad 10005")
        driver.waitFor { ended.activated }
        // The ride is ended as soon as the reservation is activated, so the app's first check
        // finds it already over.
        state.endBooking(ended.uid)   // before the app's first look at the booking
        driver.waitForView("The reservation could not be turned into a ride.", 15_000)
        driver.tap("OK")

        offset = 16 * 60_000L   // the other reservation ran out before the tap
        openBikeOf("Lastenrad 10004")
        driver.waitForView("Error", 15_000)
        // The backend's refusal, with its status, is shown in the error dialog's message.
        assertTrue(text("message").contains("kann nicht gestartet werden (EXPIRED)"))
    }

    /**
     * Several cards can show Open bike, so this climbs from the card's subtitle to its
     * BookingCardView and clicks that card's own button.
     */
    private fun openBikeOf(bike: String) {
        var card = driver.waitForView("$bike · No.")
        // Each step casts the parent to View, so the loop throws if no BookingCardView encloses
        // the text.
        while (card !is de.fenvonia.bookings.view.BookingCardView) card = card.parent as android.view.View
        card.findViewById<android.view.View>(R.id.open_bike_button).performClick()
        driver.pause(300)
    }

    @Test
    fun toolbarAndPullToRefreshReloadBothLists() {
        val state = backend.state
        openBookings("erika@fenvonia.test", "Erika2024")
        // The tab's open time, from which the test works out where in the poll cycle it stands.
        val shown = SystemClock.uptimeMillis()
        driver.waitForView("Riding for")
        // The lists' first loads are in, and the ride ends well before the next poll (every 10 s
        // from when the tab opened), so no other load of the same list runs beside the reload.
        driver.waitForView("You have no past bookings yet.")
        ((SystemClock.uptimeMillis() - shown) % 10_000).let { if (it > 6_000) driver.pause(10_500 - it) }

        // Ends the ride only on the backend; nothing on screen changes until the reload.
        state.endBooking(state.bookingsOf("erika@fenvonia.test").single().uid)
        // The toolbar reload refreshes both lists: the current list turns empty and the history
        // gains the ride.
        driver.tap("toolbar_action")
        driver.waitForView("You have no current bookings.")
        driver.waitForView("Fahrrad 10011 · No. 10011")
        assertNull(driver.find("You have no past bookings yet."))

        state.startRide("erika@fenvonia.test", "10003")
        // A pull-down gesture from the top of the list reloads both lists again.
        pullDown()
        driver.waitForView("Fahrrad 10003 · No. 10003")
        driver.view("Riding for")
    }

    @Test
    fun pollingOfPageZeroShowsNewAndEndedRides() {
        val state = backend.state
        openBookings("erika@fenvonia.test", "Erika2024")
        driver.waitForView("Riding for")

        state.endBooking(state.bookingsOf("erika@fenvonia.test").single().uid)
        // waitForPoll allows 15 s, which is longer than the 10 s poll interval.
        waitForPoll("You have no current bookings.")
        driver.waitForView("Fahrrad 10011 · No. 10011")

        state.startRide("erika@fenvonia.test", "10003")   // booked on another device
        waitForPoll("Fahrrad 10003 · No. 10003")
        driver.view("Riding for")

        // one ride ended and another began between two polls: as many bookings as shown
        state.endBooking(state.bookingsOf("erika@fenvonia.test").single { it.isCurrent }.uid)
        state.startRide("erika@fenvonia.test", "10001")
        // The new bike shows, although the number of current bookings stayed at one between the
        // two polls.
        waitForPoll("Fahrrad 10001 · No. 10001")
    }

    @Test
    fun anExpiredReservationOffersARetryThenGivesUp() {
        backend.tokens.lifetimeSeconds = 7_200
        val state = backend.state
        var offset = 0L
        state.clock = { System.currentTimeMillis() + offset }
        // Creates the reservation on the backend before the app is launched, so the first load
        // already shows its card.
        state.book(state.user(max), "10004", null, null)
        driver.pause(1_600)
        openBookings()
        driver.waitForView("Open bike")

        // Moves backend time 16 minutes ahead, which expires the reservation before the next poll.
        offset = 16 * 60_000L
        waitForPoll("The lock did not open. Please try again.")
        driver.tap("Try again")
        driver.waitForView("Bike reserved")
        // The retry keeps the expired booking and adds a new confirmed one for the same bike.
        assertEquals(listOf("EXPIRED", "CONFIRMED"), state.bookingsOf(max).filter { it.licensePlate == "10004" }.map { it.status })
        driver.tap("OK")

        driver.tap("navigation_bookings")
        driver.waitForView("Open bike")
        // Another 16 minutes expires the second reservation too, and the app then offers the map
        // instead of another retry.
        offset = 32 * 60_000L
        waitForPoll("The lock did not open again. Please choose another bike.")
        driver.tap("Show map")
        // Show map switches to the search screen's map.
        driver.view("search_map")
    }

    @Test
    fun listsShowNoDataAndTheErrorWhenTheBackendIsGone() {
        openBookings("erika@fenvonia.test", "Erika2024")
        driver.waitForView("Riding for")

        // Stops the backend after the first load, so the reload that follows fails.
        backend.stop()
        driver.tap("toolbar_action")
        // With the backend gone, both lists show their empty texts and the error text is not
        // blank.
        driver.waitForView("You have no current bookings.")
        driver.view("You have no past bookings yet.")
        val message = (driver.view("error_text") as android.widget.TextSwitcher).currentView as TextView
        assertTrue(message.text.isNotBlank())
    }

    /** A finger pulling the list down from its top. */
    private fun pullDown() = IntArray(2).also { list.getLocationInWindow(it) }.let { at ->
        driver.swipe(at[0] + list.width / 2f, at[1] + 50f, at[0] + list.width / 2f, at[1] + 650f)
    }
}
