package de.fenvonia.tutorial

import android.Manifest
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.fenvonia.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The tutorials, reached from bookings as a person reaches them. */
class TutorialTest : AppTest() {

    private val max = "max@fenvonia.test"

    private fun text(target: String) = (driver.view(target) as TextView).text.toString()

    private fun reserve(vararg bikes: String) {
        // The bookings exist on the backend before launch, so the app's first load already lists
        // them.
        bikes.forEach { backend.state.book(backend.state.user(max), it, null, null) }
        driver.pause(1_600)   // the backend confirms the reservations
        launchLoggedIn()
        driver.tap("navigation_bookings")
        driver.waitForView("Open bike")
    }

    private fun openReservedBike() {
        // the reloaded list may keep its place below the reservation, pages down: scroll up as a person would
        val list = driver.view("historic_item_list") as RecyclerView
        // A positive dy drags the finger down, scrolling the list up. canScrollVertically(-1) is
        // false only at the top.
        assertTrue(driver.swipeUntil("historic_item_list", 600f, 30_000) { driver.find("Open bike") != null && !list.canScrollVertically(-1) })
        driver.tap("Open bike")
        driver.waitForView("Have a good ride", 15_000)
        driver.tap("OK")
    }

    @Test
    fun theFirstOngoingBookingOpensTheTutorialOnce() {
        // Two reservations let the second opening check that the tutorial shows only once.
        reserve("10004", "10005")

        openReservedBike()
        driver.waitForView("tutorial_slide_title")
        assertEquals("Find your bike", text("tutorial_slide_title"))
        throughTheSlides()
        assertNull(driver.find("tutorial_slide_title"))

        openReservedBike()
        driver.pause(1_500)
        assertNull(driver.find("tutorial_slide_title"))
        // Both bookings are activated, although the tutorial showed only once.
        assertEquals(2, backend.state.bookingsOf(max).count { it.activated })
    }

    @Test
    fun helpSheetOpensSlidesWithTheBikeFilledInAndASwipeMovesTheCounter() {
        reserve("10004")
        driver.tap("Help")
        assertEquals("How can we help with Lastenrad 10004?", text("tutorial_bottomsheet_title"))
        driver.tap("Open the bike")
        driver.waitForView("tutorial_slide_description")
        assertEquals("Go to Lastenrad 10004. Its number is on the frame.", text("tutorial_slide_description"))
        // The selected number has a different colour from the others.
        val firstSelected = counter("1").currentTextColor
        assertNotEquals(firstSelected, counter("2").currentTextColor)
        // a finger that turns back past its start on the first slide leaves the first number selected
        driver.swipeThrough("tutorial_slide_lottie", -300f, 400f)
        driver.pause(500)
        assertEquals(firstSelected, counter("1").currentTextColor)

        // A swipe 400 pixels to the left moves to the next slide.
        swipeLeft("tutorial_slide_lottie")
        assertEquals("Enter the opening code", text("tutorial_slide_title"))
        // the opening code is the bike's onboard access code (the stand-in gives its number)
        assertEquals("Tap the lock to wake it and type 10004 on its keypad.", text("tutorial_slide_description"))
        assertEquals(firstSelected, counter("2").currentTextColor)

        driver.tap("tutorial_slide_information_button")   // a tap opens the further information
        driver.view("If the lock stays dark, tap it once more.")

        driver.tap("Back")
        assertEquals("Find your bike", text("tutorial_slide_title"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the camera screen's overlay needs real paths
    fun aCameraRentAfterAnEarlierTutorialShowsTheSecondOneOnce() {
        // This is set before launch, so the app starts with the earlier tutorial already done.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("TUTORIAL_SRHH_2019_KEY", true).apply()
        // The camera permission is granted up front, so the rent opens the camera without a
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        launchLoggedIn()

        scanAndRent("10001")
        driver.waitForView("Open Fahrrad 10001")
        throughTheSlides()

        scanAndRent("10002")
        driver.pause(1_500)
        assertNull(driver.find("tutorial_slide_title"))
        assertEquals(listOf("10001", "10002"), backend.state.bookingsOf(max).filter { it.status == "CONFIRMED" }.map { it.licensePlate })
    }

    /** The buttons take one tap per half second. */
    private fun throughTheSlides() = listOf("Continue", "Continue", "Got it").forEach { driver.tap(it); driver.pause(800) }

    /**
     * first() throws when no number has this text.
     */
    private fun counter(number: String) = driver.view("tutorial_slide_counter").let { c ->
        (c as android.view.ViewGroup).let { g -> allViews(g).filterIsInstance<TextView>().first { it.text == number } }
    }

    private fun allViews(v: View): List<View> =
        listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    /** A finger's swipe to the left across [target]. */
    private fun swipeLeft(target: String) { driver.swipe(target, -400f, 0f); driver.pause(200) }

    /** Rent → camera; the camera's decoder reports the bike's QR code; confirm. */
    private fun scanAndRent(bike: String) {
        driver.tap("navigation_rent")
        driver.waitForView("camera_rent_by_number")
        driver.qr(bike)
        driver.waitForView("Rent bike $bike?")
        driver.tap("positiveButton")
        driver.waitForView("search_map", 15_000)
    }
}
