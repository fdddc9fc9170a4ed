package de.fenvonia.damages

import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import android.widget.TextView
import de.fenvonia.core.navigation.INavigationActivity
import de.fenvonia.core.navigation.NavigableFragmentType
import de.fenvonia.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The Damages tab. */
class DamageReportTest : AppTest() {

    private fun text(target: String) = (driver.view(target) as TextView).text.toString()

    /** Opens the category list and taps [category] in it. */
    private fun chooseCategory(category: String) {
        driver.tap("damage_type")
        driver.tap(category)
    }

    /**
     * single() fails unless exactly one report reached the backend.
     */
    private fun report() = backend.state.damageReports.single().run { listOf(licensePlate, types, report, reportType, location?.toString()) }

    @Test
    fun reportADamageFromTheTab() {
        driver.location(53.5530, 10.0069)
        launchLoggedIn()
        driver.tap("navigation_damages")

        driver.type("bike_number", "10002")
        chooseCategory("Akku")
        driver.type("description", "Akku lädt nicht")
        driver.tap("location_check_box")
        driver.tap("send_button")

        driver.waitForView("Damage reported")
        driver.view("Thank you! Your damage report has been sent.")
        // GeoJSON puts longitude before latitude, so the 53.5530, 10.0069 set above comes out as
        // [10.0069,53.553]. Opened from the tab, the report type is withoutBooking.
        assertEquals(listOf("10002", listOf("battery"), "Akku lädt nicht", "withoutBooking", """{"position":{"type":"Point","coordinates":[10.0069,53.553]}}"""), report())

        // Opened as a tab, the form is emptied for the next report.
        driver.tap("OK")
        assertEquals(listOf("", "", ""), listOf(text("bike_number"), text("damage_type"), text("description")))
    }

    @Test
    fun emptyFieldsAreLeftToTheBackend() {
        launchLoggedIn()
        driver.tap("navigation_damages")

        // The view model has no checks: an empty number goes out and the backend's refusal shows.
        driver.tap("send_button")
        // The app's own line, then the backend's message after a line break.
        driver.waitForView("The damage could not be reported.\nBitte gib die Radnummer an.")
        assertEquals(0, backend.state.damageReports.size)
        driver.tap("OK")

        // Without a chosen category the report goes out with none.
        driver.type("bike_number", "10001")
        driver.tap("send_button")
        driver.waitForView("Damage reported")
        // With the location box unticked, location is null; with no description typed, the text is
        // empty.
        assertEquals(listOf("10001", emptyList<String>(), "", "withoutBooking", null), report())
    }

    @Test
    fun openedFromABookingCardWithTheNumberFilledInAndLocationOff() {
        driver.location(53.5530, 10.0069)
        launchLoggedIn("erika@fenvonia.test", "Erika2024")
        driver.tap("navigation_bookings")
        driver.waitForView("booking_card")

        // What the card's "Report damage" chip does (BookingCardDelegate.damageReportChipData).
        (activity as INavigationActivity).navigateToFragment(NavigableFragmentType.DAMAGES, Bundle().apply {
            putString("damage.fragment.bike.number.arg", "10011")
            // Marks the bookings tab as the opener: the report type becomes afterStartOfUsage and
            // OK returns to that tab.
            putInt("damage.fragment.invoked.by", NavigableFragmentType.BOOKINGS.ordinal)
        })
        driver.waitForView("Report a damage")
        assertEquals("10011", text("bike_number"))

        chooseCategory("Schloss")
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        // Both providers are off, so location services count as off.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        driver.tap("location_check_box")
        driver.tap("send_button")

        // Location is off: the app asks to turn it on; declined, the report goes out with the last known place.
        driver.waitForView("Please turn on location services to find and rent bikes.")
        driver.tap("Cancel")
        driver.waitForView("Damage reported")
        // The place is still the one set before login.
        assertEquals(listOf("10011", listOf("lock"), "", "afterStartOfUsage", """{"position":{"type":"Point","coordinates":[10.0069,53.553]}}"""), report())

        // Back to the tab that opened it.
        driver.tap("OK")
        driver.waitForView("booking_card")
        driver.view("Current bookings")
    }
}
