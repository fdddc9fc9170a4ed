/*
 * Checks the search tab by reading pixels of the drawn map rather than marker objects. A position
 * becomes a screen point through the map projection, and the map view is drawn into a bitmap. Pins
 * are found by counting pixels of a pin colour just above that point, and area fills by blending
 * the expected colours over the plain ground. Taps are touches at the map view's window position
 * plus the projected point. Each test places the device at the main station, logs in, and moves
 * the camera with pauses for redrawing before checking what is shown.
 */
package de.fenvonia.search

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import de.fenvonia.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import kotlin.math.abs

/**
 * The search tab: the map is looked at as drawn (marker and area colours at a place's position on
 * screen) and tapped where a marker is drawn. The stand-in map has no gestures; a pinch or pan is
 * the camera move it would end in.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SearchTest : AppTest() {

    /**
     * The device is placed at hbf; the other positions are where the tests expect rental points
     * and a Berlin bike to be drawn.
     */
    private val hbf = LatLng(53.5530, 10.0069)
    private val hbfStation = LatLng(53.5522, 10.0079)
    private val singleBikes = listOf(LatLng(53.5536, 10.0088), LatLng(53.5527, 10.0072), LatLng(53.5533, 10.0058))
    private val jungfernstiegStation = LatLng(53.5530, 9.9945)
    private val berlinSingleBike = LatLng(52.5262, 13.3683)

    /**
     * Read lazily, so the app's resources are touched only when a test uses a colour.
     */
    private val hamburgBlue by lazy { app.getColor(de.fenvonia.aping.R.color.color_pin_srhh) }
    private val clusterRed by lazy { app.getColor(R.color.default_pin_color) }
    private val callabikeRed by lazy { app.getColor(de.fenvonia.aping.R.color.color_pin_callabike) }
    private val emptyGrey by lazy { app.getColor(R.color.neutral_40) }

    /**
     * The search_map container holds the MapView as its first child.
     */
    private val mapView get() = (driver.view("search_map") as ViewGroup).getChildAt(0) as MapView

    /**
     * getMapAsync hands the map over in a callback, so the getter waits for it; each access asks
     * again.
     */
    private val map: GoogleMap
        get() {
            var map: GoogleMap? = null
            mapView.getMapAsync { map = it }
            driver.waitFor { map != null }
            return map!!
        }

    private fun onScreen(position: LatLng): Point = map.projection.toScreenLocation(position)

    /**
     * The pause gives the app time to react to the camera move and redraw its markers.
     */
    private fun moveMap(position: LatLng, zoom: Float) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom))
        driver.pause(500)
    }

    /**
     * Projected points are relative to the map view, so the view's window position is added to get
     * the touch point.
     */
    private fun tapMap(point: Point) {
        val at = IntArray(2).also { mapView.getLocationInWindow(it) }
        driver.touch((at[0] + point.x).toFloat(), (at[1] + point.y).toFloat())
        driver.pause(1000)
    }

    private fun drawnMap(): Bitmap =
        Bitmap.createBitmap(mapView.width, mapView.height, Bitmap.Config.ARGB_8888).also { mapView.draw(Canvas(it)) }

    /** The pixels of [color] in a box of [size] around [point]. */
    private fun pixelsOf(color: Int, point: Point, size: Int = 60): List<Point> {
        // The map is drawn anew for each call, and the square is clamped to the bitmap: size 60
        // around (100, 30) covers x 40 to 159 and y 0 to 89.
        val image = drawnMap()
        return (maxOf(0, point.x - size) until minOf(image.width, point.x + size)).flatMap { x ->
            (maxOf(0, point.y - size) until minOf(image.height, point.y + size)).map { y -> Point(x, y) }
        }.filter { image.getPixel(it.x, it.y) == color }
    }

    /** Whether a pin in [color] is drawn at [position] (pins stand on their position). */
    private fun pinAt(position: LatLng, color: Int = hamburgBlue): Boolean =
        onScreen(position).let { pixelsOf(color, Point(it.x, it.y - 40), 40).size > 50 }

    /** What the map shows at [position]: the stand-in's plain ground with [fills] painted over it. */
    private fun shows(position: LatLng, vararg fills: Int): Boolean {
        // Blends each fill over the colour below it by the fill's alpha, channel = fill·a +
        // below·(1−a): alpha 128 and red 255 over red 200 gives 128.0 + 99.6, so 227.
        val expected = fills.fold(PLAIN_MAP) { below, fill ->
            val a = Color.alpha(fill) / 255f
            fun mix(c: (Int) -> Int) = (c(fill) * a + c(below) * (1 - a)).toInt()
            Color.rgb(mix(Color::red), mix(Color::green), mix(Color::blue))
        }
        // Only the single pixel at the position is read; a tolerance of 3 per channel absorbs
        // rounding differences between this blend and the drawing.
        val actual = onScreen(position).let { drawnMap().getPixel(it.x, it.y) }
        return listOf(Color::red, Color::green, Color::blue).all { abs(it(actual) - it(expected)) <= 3 }
    }

    /**
     * Collects visible, non-blank texts depth first in child order, so the list follows the
     * layout; hidden views and everything inside them are left out.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The location is set before the launch, so the first search runs around the main station.
     */
    private fun loggedInAtTheMainStation(user: String = "max@fenvonia.test", password: String = "Radfahren1") {
        driver.location(hbf.latitude, hbf.longitude)
        launchLoggedIn(user, password)
    }

    @Test
    fun rentalPointsAroundTheLocationBecomePinsThatClusterBelowZoom14_7() {
        loggedInAtTheMainStation()
        assertTrue(driver.waitFor { pinAt(hbfStation) && singleBikes.all { pinAt(it) } })
        // At the start zoom nothing in cluster red lies within 400 px of the station, so the
        // points show as single pins.
        assertTrue(pixelsOf(clusterRed, onScreen(hbf), 400).isEmpty())

        // At zoom 14 the same points merge into one cluster, and the station's own pin is gone.
        moveMap(hbf, 14f)
        assertTrue(driver.waitFor { pixelsOf(clusterRed, onScreen(hbf), 80).isNotEmpty() })
        assertTrue(!pinAt(hbfStation))

        // A tap on the cluster zooms in far enough for the pins.
        val cluster = pixelsOf(clusterRed, onScreen(hbf), 80)
        // Taps the average position of the cluster's red pixels.
        tapMap(Point(cluster.sumOf { it.x } / cluster.size, cluster.sumOf { it.y } / cluster.size))
        // After the tap the zoom must exceed 14.7, the level where pins replace the cluster.
        assertTrue(map.cameraPosition.zoom > 14.7f)
        assertTrue(driver.waitFor { pinAt(hbfStation) })
    }

    @Test
    fun aSingleBikeShowsInItsProvidersColour() {
        loggedInAtTheMainStation()
        assertTrue(driver.waitFor { singleBikes.all { pinAt(it) } })
        // A single bike in Berlin is drawn in its provider's red rather than in the Hamburg blue.
        moveMap(berlinSingleBike, 17f)
        assertTrue(driver.waitFor { pinAt(berlinSingleBike, callabikeRed) })
    }

    @Test
    fun aStationShowsItsFreeBikesAndABikeOpensDirectRentWithItsNumber() {
        // Renting the last free bike before the launch leaves Jungfernstieg empty, so its pin is
        // grey.
        backend.state.startRide("max@fenvonia.test", "10003")  // the last free bike at Jungfernstieg
        loggedInAtTheMainStation()

        moveMap(jungfernstiegStation, 17f)
        assertTrue(driver.waitFor { pinAt(jungfernstiegStation, emptyGrey) })
        // The tap lands 30 px above the position, on the pin that stands there.
        tapMap(onScreen(jungfernstiegStation).apply { y -= 30 })
        assertEquals("Jungfernstieg / Ballindamm", driver.text("bottom_sheet_location"))
        assertEquals("No bikes available", driver.text("bottom_sheet_bike_size"))
        assertNull(driver.find("free_bike_list"))

        moveMap(hbf, 17f)
        assertTrue(driver.waitFor { pinAt(hbfStation) })
        tapMap(onScreen(hbfStation).apply { y -= 30 })
        assertEquals("Hauptbahnhof / Steintorwall", driver.text("bottom_sheet_location"))
        assertEquals("2 bikes available", driver.text("bottom_sheet_bike_size"))
        assertEquals("1 min walk", driver.text("bottom_sheet_duration"))
        // Entries follow the list's layout: the pedelec comes with its battery level, while the
        // plain bike has only its name and number.
        assertEquals(listOf("Pedelec 10002", "10002", "85%", "Fahrrad 10001", "10001"), texts(driver.view("free_bike_list")))

        driver.tap("Fahrrad 10001")
        // The direct rent screen splits the chosen bike's number into one digit per field.
        assertEquals(listOf("1", "0", "0", "0", "1"), texts(driver.waitForView("direct_rent_digits")))
    }

    @Test
    fun aPlaceFromTheSearchBoxMovesTheMapThere() {
        loggedInAtTheMainStation()
        driver.tap("button_search_box_search")
        // a search without a match shows no list, and the next one shows its matches
        driver.type("auto_complete_search_box", "Xyzzy")
        driver.pause(500)
        // text1 is the suggestion row's title id, so its absence means no list was shown.
        assertNull(driver.find("text1"))
        driver.type("auto_complete_search_box", "Jungfern")
        val suggestion = driver.waitForView("Jungfernstieg")
        assertEquals("Hamburg, Deutschland", (suggestion.parent as ViewGroup).findViewById<TextView>(android.R.id.text2)!!.text.toString())
        driver.tap("Jungfernstieg")
        // The camera moves to the chosen place's coordinates, close to the station, whose pin then
        // shows.
        assertTrue(driver.waitFor { abs(map.cameraPosition.target.longitude - 9.9930) < 1e-6 })
        assertEquals(53.5526, map.cameraPosition.target.latitude, 1e-6)
        assertTrue(driver.waitFor { pinAt(jungfernstiegStation) })
    }

    @Test
    fun businessAreasShowAtTheirZoomLevels() {
        val tiergarten = LatLng(52.5145, 13.3525)  // a no-parking area in Berlin's operation area
        val southOfBerlin = LatLng(52.40, 13.3525)  // in Germany, outside every operation area
        val operation = app.getColor(R.color.operation_area_fill)
        val noParking = app.getColor(R.color.no_parking_area_fill)
        // Outside every operation area, Germany is masked in the same colour as a no-parking area.
        val germanyMask = noParking
        loggedInAtTheMainStation()

        // At zoom 13 the no-parking fill is drawn over the operation area fill.
        moveMap(tiergarten, 13f)
        assertTrue(driver.waitFor { shows(tiergarten, operation, noParking) })

        // At zoom 11 the no-parking area is gone, while the operation area and the country mask
        // are drawn.
        moveMap(tiergarten, 11f)
        assertTrue(driver.waitFor { shows(tiergarten, operation) && shows(southOfBerlin, germanyMask) })

        // At zoom 8 no area is drawn, so both points show the plain ground.
        moveMap(tiergarten, 8f)
        assertTrue(driver.waitFor { shows(southOfBerlin) && shows(LatLng(52.47, 13.30)) })
    }

    @Test
    fun theRideInProgressShowsOnTheMapUntilItEnds() {
        loggedInAtTheMainStation("erika@fenvonia.test", "Erika2024")
        driver.waitForView("booking_card")
        assertTrue(driver.text("text_title").startsWith("Riding for 20 minutes"))
        assertEquals("Fahrrad 10011 · No. 10011", driver.text("text_subtitle"))

        // Ends the one current booking at the backend; the card must disappear within the 15 000
        // ms wait.
        backend.state.endBooking(backend.state.bookings.single { it.isCurrent }.uid, hbfStation.latitude, hbfStation.longitude)
        assertTrue(driver.waitFor(15_000) { driver.find("booking_card") == null })
    }

    @Test
    fun outsideTheBusinessZoneTheMapOffersTheFamilyAppInsteadOfSearching() {
        // Registers an app for market links, so the store link can start and its intent can be
        // read.
        installAppFor(Intent.ACTION_VIEW, "market")
        loggedInAtTheMainStation()
        // This position takes effect once the location button is tapped.
        driver.location(47.5476, 7.5897)  // Basel, beyond the zone around Germany's centre
        driver.tap("location_fab")
        driver.waitForView("Our app family")
        driver.view("This app has no bikes here.")

        driver.tap("Open the app store")
        assertEquals("market://details?id=de.fenvonia.family", shadowOf(app).nextStartedActivity?.dataString)
    }

    @Test
    fun aSearchThatFailsShowsItsError() {
        loggedInAtTheMainStation()
        assertTrue(driver.waitFor { pinAt(hbfStation) })
        // With the backend stopped, the search that follows the camera move fails, and its timeout
        // message appears.
        backend.stop()
        moveMap(jungfernstiegStation, 17f)
        driver.waitForView("The server took too long to answer. Please try again.", 15_000)
    }


    /**
     * An extension on the driver, so tests read a TextView's text by id as driver.text(id).
     */
    private fun de.fenvonia.testing.AppDriver.text(id: String) = (view(id) as TextView).text.toString()

    /**
     * The blending in shows starts from the colour held here.
     */
    private companion object {
        /** The ground the stand-in map draws in its normal type. */
        const val PLAIN_MAP = 0xFFF2EFE9.toInt()
    }
}
