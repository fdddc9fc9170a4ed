/*
 * Rents bikes end to end, from the device position and login to the ride, reservation or error
 * screen, and checks what backend.state recorded. Each test calls start first, because it sets the
 * location before the login launch. The bike number picks the backend's answer, as the tests show:
 * 10001 and 10002 are booked, 99999 is unknown, 10008 times out at once, 10007 stays CREATED,
 * 10009 is out of range and 10004 is reserved. openNumberPad and bookByNumber reach the pad
 * through the camera screen, and bookByNumber sends the booking. tapOnMap finds a rental point
 * marker on the map's own projection before it touches the screen.
 */
package de.fenvonia.directrent

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import de.fenvonia.bookings.BookingDialogFragment
import de.fenvonia.core.R as CoreR
import de.fenvonia.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Renting: the Rent button opens the camera screen, which scans QR codes or hands on to
 * the number pad; both book through the booking dialog, whose outcome the backend stand-in decides.
 * Native graphics: the camera screen's overlay cuts its window with an inverse path.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RentTest : AppTest() {

    /**
     * Default device position for start.
     */
    private val hauptbahnhof = LatLng(53.5530, 10.0069)

    private fun start(user: String = "max@fenvonia.test", password: String = "Radfahren1", at: LatLng = hauptbahnhof) {
        // Set before the launch, so the app has this position from the first screen on.
        driver.location(at.latitude, at.longitude)
        launchLoggedIn(user, password)
    }

    /**
     * The pad is reached through the camera screen of the Rent tab.
     */
    private fun openNumberPad() {
        driver.tap("navigation_rent")
        driver.tap("camera_rent_by_number")
        driver.waitForView("direct_rent_keyboard")
    }

    private fun bookByNumber(number: String) {
        openNumberPad()
        // One key tap per character.
        number.forEach { driver.key(it.toString()) }
        driver.tap("direct_rent_confirm")
    }

    /**
     * The view's string form is the typed digits, as the comparison with "12345" shows.
     */
    private fun digits() = driver.view("direct_rent_digits").toString()

    /**
     * The booking the backend recorded last.
     */
    private fun lastBooking() = backend.state.bookings.last()

    @Test
    fun bikeNumberTypedOnTheNumberPadIsBookedAndTheMapShowsTheRide() {
        start()
        bookByNumber("10001")
        // The booking dialog's progress step.
        driver.waitForView("Booking the bike…")

        // Up to 10 s for the booking to be confirmed and the ride screen to show.
        driver.waitForView("Riding for", 10_000)
        driver.view("Fahrrad 10001 · No. 10001")
        // Both the camera screen and the pad are closed once the ride is shown.
        assertNull(driver.find("view_camera_preview"))
        assertNull(driver.find("direct_rent_keyboard"))
        lastBooking().let {
            assertEquals("10001", it.licensePlate)
            assertEquals("CONFIRMED", it.status)
            // The booking records which way the number was entered.
            assertEquals("NUMBERPAD", it.inputType)
        }
    }

    @Test
    fun numberPadShowsConfirmFromFourDigitsDeletesCancelsAndAsksForLocationFirst() {
        start()
        openNumberPad()
        "123".forEach { driver.key(it.toString()) }
        // Three digits are too few for the confirm button.
        assertNull(driver.find("direct_rent_confirm"))
        driver.key("4")
        driver.view("direct_rent_confirm")
        "56".forEach { driver.key(it.toString()) }
        // A fifth and sixth key give "12345", so the pad takes five digits and no sixth.
        assertEquals("12345", digits())
        driver.key("Delete")
        driver.key("Delete")
        // Each Delete takes off the last digit.
        assertEquals("123", digits())
        // Back under four digits, the button goes again.
        assertNull(driver.find("direct_rent_confirm"))
        // The pad's Cancel returns to the camera preview.
        driver.key("Cancel")
        assertNull(driver.find("direct_rent_keyboard"))
        driver.view("view_camera_preview")

        // Location services off: the confirm button asks to turn them on instead of booking.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(false)
        // Count kept to show that no booking request is sent.
        val bookings = backend.state.bookings.size
        driver.tap("camera_rent_by_number")
        driver.waitForView("direct_rent_keyboard")
        "10001".forEach { driver.key(it.toString()) }
        driver.tap("direct_rent_confirm")
        driver.waitForView("Please turn on location services to find and rent bikes.")
        assertNull(driver.find("Booking the bike…"))
        assertEquals(bookings, backend.state.bookings.size)
    }

    @Test
    fun unknownBikeNumberIsRejectedAndLeadsBackToTheMap() {
        start()
        bookByNumber("99999")
        driver.waitForView("Die Radnummer 99999 ist nicht bekannt.")
        // The error dialog's button closes the rent screens and shows the map.
        driver.tap("Show map")

        assertNull(driver.find("Die Radnummer 99999 ist nicht bekannt."))
        assertNull(driver.find("direct_rent_keyboard"))
        assertNull(driver.find("view_camera_preview"))
        driver.view("search_map")
        // The backend records the refused booking with its error key.
        assertEquals("REJECTED" to "unknown", lastBooking().let { it.status to it.errorKey })
        // the refused booking was no trip: the past bookings stay as they were, the newest first
        driver.tap("navigation_bookings")
        driver.waitForView("Past bookings")
        // Waits until the list has drawn its first row.
        assertTrue(driver.waitFor { driver.find("text_title") != null })
        assertEquals("Fahrrad 10001 · No. 10001", (driver.view("text_subtitle") as TextView).text.toString())
    }

    @Test
    fun unansweredBookingsEndInTheTimeoutDialog() {
        start()
        // 10008: the backend answers 408 at once; the dialog's first button opens the Bookings tab.
        bookByNumber("10008")
        // The timeout dialog comes up at once for this number.
        driver.waitForView("The server did not answer in time. Please check your bookings.")
        // The dialog outlives the activity's recreation (its state saved and restored).
        controller.recreate()
        driver.waitForView("The server did not answer in time. Please check your bookings.")
        // The dialog's first button opens the Bookings tab.
        driver.tap("positiveButton")
        driver.waitForView("Past bookings")
        assertNull(driver.find("view_camera_preview"))
        // The 408 answer left no booking for this number.
        assertTrue(backend.state.bookings.none { it.licensePlate == "10008" })

        // 10007: the lock never answers, the booking stays CREATED, and the app stops asking after 30 s.
        bookByNumber("10007")
        driver.waitForView("Booking the bike…")
        // At 25 s the progress step is still showing.
        driver.pause(25_000)
        driver.view("Booking the bike…")
        // The timeout comes within the next 15 s, between 25 and 40 s after the booking started.
        driver.waitForView("The server did not answer in time. Please check your bookings.", 15_000)
        // The booking was never confirmed.
        assertEquals("10007" to "CREATED", lastBooking().let { it.licensePlate to it.status })
        driver.tap("Close")
        assertNull(driver.find("The server did not answer in time. Please check your bookings."))
    }

    @Test
    fun qrCodeWithABikeNumberIsConfirmedAndBooked() {
        // Granted up front, so the scanner runs without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        start()
        driver.tap("navigation_rent")
        driver.qr("10002")
        driver.view("Rent bike 10002?")
        driver.tap("Cancel")
        assertNull(driver.find("Rent bike 10002?"))
        // Scanning resumes after the cancel, and the same code is taken again.
        driver.qr("10002")
        driver.tap("Rent")

        driver.waitForView("Riding for", 10_000)
        assertNull(driver.find("view_camera_preview"))
        lastBooking().let {
            assertEquals("10002", it.licensePlate)
            assertEquals("CONFIRMED", it.status)
            // The booking records QRCODE as its entry path.
            assertEquals("QRCODE", it.inputType)
        }
    }

    @Test
    fun qrCodeThatIsNoBikeNumberShowsAnErrorAndBooksNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        start()
        val bookings = backend.state.bookings.size
        driver.tap("navigation_rent")
        // A code that is more than digits is refused with an error and no confirmation.
        driver.qr("https://example.org/rad/10002")
        driver.view("This code is not a bike number.")
        assertNull(driver.find("Rent bike"))
        // Six digits get no confirmation.
        driver.qr("123456")
        assertNull(driver.find("Rent bike"))
        // Four digits are accepted as a bike number.
        driver.qr("1234")
        driver.view("Rent bike 1234?")
        // The dialog took the error away for good.
        driver.tap("Cancel")
        assertTrue(driver.waitFor(5_000) { driver.find("This code is not a bike number.") == null })
        assertEquals(bookings, backend.state.bookings.size)
    }

    @Test
    fun cargoBikeFromTheRentalPointSheetIsReserved() {
        // A rental point with a cargo bike; the device is placed on it.
        val cargoStation = LatLng(53.5518, 10.0040)
        start(at = cargoStation)
        tapOnMap(cargoStation)
        driver.tap("Lastenrad 10004")
        driver.waitForView("direct_rent_keyboard")
        // The bike chosen in the sheet fills the number pad.
        assertEquals("10004", digits())
        driver.tap("direct_rent_confirm")

        driver.waitForView("Bike reserved")
        driver.view("Lastenrad 10004 is reserved for you until")
        driver.tap("OK")
        assertNull(driver.find("Bike reserved"))
        driver.waitForView("open_bike_button")
        lastBooking().let {
            assertEquals("10004" to "CONFIRMED", it.licensePlate to it.status)
            // The backend's booking is marked as a reservation.
            assertTrue(it.isReservation)
        }
    }

    @Test
    fun bikeTooFarAwayOffersOneRetryThenTheMap() {
        start()
        // This number is answered as out of range.
        bookByNumber("10009")
        driver.waitForView("Du bist 1566 m von Rad 10009 entfernt.")
        driver.tap("Try again")
        // After the single retry only the map is offered.
        driver.waitForView("The lock did not open again. Please choose another bike.")
        driver.view("Show map")
        // Two records show the retry sent a second request.
        assertEquals(listOf("out-of-range", "out-of-range"), backend.state.bookings.filter { it.licensePlate == "10009" }.map { it.errorKey })
    }

    @Test
    fun blockedContractLeadsToTheContractScreen() {
        // This user's contract blocks bookings.
        start("gesperrt@fenvonia.test", "Gesperrt1")
        bookByNumber("10001")
        driver.waitForView("Your contract does not allow this booking. Please check your contract.")
        // The error dialog survives the activity's recreation.
        controller.recreate()
        driver.waitForView("Your contract does not allow this booking. Please check your contract.")
        driver.tap("Show contract")
        driver.waitForView("contract_status")
        assertEquals("Gesperrt", (driver.view("contract_status") as TextView).text.toString())
        assertNull(driver.find("view_camera_preview"))
        // No booking was recorded for this user.
        assertTrue(backend.state.bookingsOf("gesperrt@fenvonia.test").isEmpty())
    }

    @Test
    fun refusedLoginDuringBookingLeadsToOnboarding() {
        start()
        openNumberPad()
        "10001".forEach { driver.key(it.toString()) }
        // The app's token has expired by the backend's clock: the booking call gets 401.
        backend.state.clock = { System.currentTimeMillis() + 3_600_000 }
        driver.tap("direct_rent_confirm")
        // The booking dialog, looked up by its tag.
        val bookingDialog = (activity as FragmentActivity).supportFragmentManager.findFragmentByTag(BookingDialogFragment.TAG) as DialogFragment
        // Reads the message straight from the dialog's view until the login error shows.
        assertTrue(driver.waitFor { bookingDialog.dialog?.findViewById<TextView>(CoreR.id.message)?.text == "Please log in to use this feature." })
        // Clicks the dialog's own button directly.
        bookingDialog.requireDialog().findViewById<View>(CoreR.id.positiveButton).performClick()
        driver.waitForView("onboarding_login")
        assertNull(driver.find("view_camera_preview"))
        // No current booking exists for the number.
        assertTrue(backend.state.bookings.none { it.licensePlate == "10001" && it.isCurrent })
    }

    @Test
    fun cameraPermissionIsAskedAgainAfterItsRationaleAndTheFlashlightToggles() {
        // Reports a camera flash to the app.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        start()
        // Start time for the half-second limit on taps.
        val rentTapped = System.currentTimeMillis()
        driver.tap("navigation_rent")
        // Opening the Rent tab asks for the camera permission only.
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        // Denied: the camera screen shows its disabled view.
        driver.permission(allow = false)
        driver.view("view_camera_disabled")
        driver.tap("camera_rent_close")
        assertNull(driver.find("view_camera_preview"))

        // Once denied, the system asks for an explanation first.
        afterClickLimit(rentTapped)
        driver.tap("navigation_rent")
        // The explanation comes before the second request.
        driver.waitForView("Camera access")
        driver.tap("OK")
        driver.permission(allow = true)
        assertNull(driver.find("view_camera_disabled"))

        val flashlight = driver.view("flashlight_toggle") as ImageView
        val flashlightTapped = System.currentTimeMillis()
        driver.tap("flashlight_toggle")
        // The first tap shows the icon for a lit flash.
        assertEquals(de.fenvonia.camerarent.R.drawable.ic_flashlight, shadowOf(flashlight.drawable).createdFromResId)
        afterClickLimit(flashlightTapped)
        driver.tap("flashlight_toggle")
        // The second tap shows the icon for flash off.
        assertEquals(de.fenvonia.camerarent.R.drawable.ic_flashlight_off, shadowOf(flashlight.drawable).createdFromResId)
    }

    /** Buttons take one tap per half second of real time (the app's clock may run ahead of it). */
    private fun afterClickLimit(tapped: Long) = assertTrue(driver.waitFor { System.currentTimeMillis() - tapped > 500 })

    /** Taps the map where [position] is, once the rental point's marker is drawn there. */
    private fun tapOnMap(position: LatLng) {
        // The view and all its descendants, depth first.
        fun View.all(): Sequence<View> = sequenceOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { g.getChildAt(it).all() } } ?: emptySequence())
        // The map view may sit deeper inside the search_map view.
        val mapView = driver.view("search_map").all().first { it is MapView } as MapView
        var map: GoogleMap? = null
        // map is set once the map is ready.
        mapView.getMapAsync { map = it }
        // Reads the map's private "markers" field by reflection; the code below treats it as a
        // list of Marker.
        val markers = GoogleMap::class.java.getDeclaredField("markers").apply { isAccessible = true }
        var point = Point()
        assertTrue(driver.waitFor {
            map?.let { m ->
                point = m.projection.toScreenLocation(position).apply { y -= 10 }
                (markers.get(m) as List<*>).any { (it as Marker).contains(m.projection, point.x.toFloat(), point.y.toFloat()) }
            } == true
        })
        // The point is relative to the map view, so the map's window location is added before the
        // touch.
        val at = IntArray(2).also { mapView.getLocationInWindow(it) }
        driver.touch((at[0] + point.x).toFloat(), (at[1] + point.y).toFloat())
        // The rental point sheet, with its count of free bikes, is open.
        driver.waitForView("free_bikes_number")
    }
}
