/*
 * Shows one bike booking as a card with title, subtitle, action buttons, chips, price, duration
 * and CO2 summaries, and a small map of the trip. Callers fill the card through the internal
 * setters; the price, duration and CO2 areas open a dialog when tapped. The map loads
 * asynchronously, so positions given to setMapPositions are stored in fields and drawn either
 * right away or later from onMapReady, whichever comes second. Drawing centres and zooms the
 * camera from the start and end distance, then adds markers and, for trips longer than 50 m, a
 * dotted arc with an arrowhead.
 */
package de.fenvonia.bookings.view

import android.content.Context
import android.location.Location
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CustomCap
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.chip.Chip
import com.google.maps.android.SphericalUtil
import com.google.maps.android.ui.IconGenerator

import de.fenvonia.aping.model.booking.Area
import de.fenvonia.aping.model.booking.CompletedBooking
import de.fenvonia.aping.model.booking.Price
import de.fenvonia.aping.model.booking.PriceType
import de.fenvonia.bookings.R
import de.fenvonia.bookings.dialog.MessageStatusDialogFragment
import de.fenvonia.bookings.model.ChipData
import de.fenvonia.bookings.model.Co2Data
import de.fenvonia.core.util.DateUtils
import de.fenvonia.core.util.formatToEURSymbol
import de.fenvonia.core.util.formatWithCurrency
import de.fenvonia.core.views.StatusDialogFragment
import de.fenvonia.core.views.dialog.adapter.TableFactory

import java.util.Calendar

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Koin supplies dateUtils; the view also receives the map callback for its own MapView.
 */
class BookingCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), KoinComponent, OnMapReadyCallback {

    /**
     * Injected lazily, so it is first resolved when a title or duration setter runs.
     */
    private val dateUtils: DateUtils by inject()

    /**
     * Read on every cancel-button click, so a listener set later replaces the earlier one without
     * re-registering; null makes the click do nothing.
     */
    private var onReservationCancelClickListener: ((View) -> Unit)? = null

    /**
     * The view_booking_card layout is attached to this view, and the root it returns is cast to
     * FrameLayout, so that layout's root must be one.
     */
    private val bookingCardLayout: FrameLayout =
        LayoutInflater.from(context).inflate(R.layout.view_booking_card, this, true) as FrameLayout
    private val bookingActionsLayout: LinearLayout =
        bookingCardLayout.findViewById(R.id.booking_actions_layout)
    private val titleTextView: TextView = bookingCardLayout.findViewById(R.id.text_title)
    private val subtitleTextView: TextView = bookingCardLayout.findViewById(R.id.text_subtitle)
    private val openBikeButton: Button = bookingCardLayout.findViewById(R.id.open_bike_button)
    private val cancelBookingButton: Button = bookingCardLayout.findViewById(R.id.cancel_booking_button)
    private val chipsLayout: LinearLayout = bookingCardLayout.findViewById(R.id.chips_layout)
    private val finishedBookingActions: LinearLayout = bookingCardLayout.findViewById(R.id.finished_booking_actions)
    private val finishedTime: LinearLayout = bookingCardLayout.findViewById(R.id.time)
    private val finishedTimeText: TextView = bookingCardLayout.findViewById(R.id.time_text)
    private val finishedPrice: LinearLayout = bookingCardLayout.findViewById(R.id.price)
    private val finishedPriceText: TextView = bookingCardLayout.findViewById(R.id.price_text)
    private val finishedEcoLayout: LinearLayout = bookingCardLayout.findViewById(R.id.eco)
    private val finishedEcoText: TextView = bookingCardLayout.findViewById(R.id.eco_text)
    private val mapView: MapView = bookingCardLayout.findViewById(R.id.tour_record_map)
    /**
     * Null until onMapReady runs; every drawing step checks it and does nothing while it is null.
     */
    private var map: GoogleMap? = null
    /**
     * Holds the trip start until the map is ready, so positions set before onMapReady are still
     * drawn.
     */
    private var startPosition: LatLng? = null
    /**
     * Null when the booking has no end position; that case gives the default zoom and a single
     * start marker.
     */
    private var endPosition: LatLng? = null

    init {
        // Starts the MapView with no saved state; the map is only delivered later through
        // getMapAsync.
        mapView.onCreate(null)
        mapView.getMapAsync(this)
        mapView.isClickable = false
        initReservationCancelBookingButton()
    }

    /**
     * Stores the map and applies the style, then calls setMapLocation so any positions stored
     * earlier are drawn now.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        MapsInitializer.initialize(context)
        map = googleMap
        googleMap.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                context, R.raw.map_style
            )
        )
        // Remove icon for navigation to marker location
        googleMap.uiSettings.isMapToolbarEnabled = false
        googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        // Makes this card view non-clickable as well as the map, which was set in init.
        isClickable = false
        setMapLocation()
    }

    /**
     * Inflates one chip with attachToRoot false, fills it from data, then adds it to the row
     * explicitly.
     */
    private fun addToView(data: ChipData) {
        val chip = LayoutInflater.from(context).inflate(
            R.layout.item_chip, chipsLayout, false
        ) as Chip
        chip.text = data.text
        chip.chipIcon = ContextCompat.getDrawable(context, data.icon)
        chip.isClickable = true

        chipsLayout.addView(chip)
        // The lookup searches the inflated chip and the chip itself, so R.id.booking_chip must be
        // found there or the listener call fails.
        val bookingChip = chip.findViewById<Chip>(R.id.booking_chip)
        bookingChip.setOnClickListener(data.clickListener)
    }

    /**
     * Registers once in init; the lambda reads the field at click time instead of capturing the
     * listener.
     */
    private fun initReservationCancelBookingButton() {
        cancelBookingButton.setOnClickListener { v -> onReservationCancelClickListener?.invoke(v) }
    }

    /**
     * Removes previous chips first, so each call replaces the whole row; null entries are skipped,
     * letting callers pass optional chips in place.
     */
    internal fun setChips(vararg chips: ChipData?) {
        chipsLayout.removeAllViews()
        chips.forEach { chip ->
            chip?.let {
                addToView(it)
            }
        }
    }

    internal fun changeBookingCardAction(visible: Boolean) {
        bookingActionsLayout.isVisible = visible
    }

    /**
     * A null code is shown as "-" inside the template.
     */
    internal fun setOpeningCodeAsTitle(code: String?) {
        titleTextView.text = context.getString(
            R.string.bike_opening_code_template,
            code ?: "-"
        )
    }

    internal fun setBikeNumberAsSubtitle(objectName: String?, bikeNumber: String?) {
        subtitleTextView.text = context.getString(R.string.bike_number_template, objectName, bikeNumber)
    }

    /**
     * Passes the booking start first and now second, so the title shows elapsed time; compare
     * setReservationEndAsTitle, which passes the two the other way round.
     */
    internal fun setBookingAgeAsTitle(calendar: Calendar) {
        val displayBookingDuration = dateUtils.displayBookingDuration(
            calendar, dateUtils.now(),
            resources, false
        )
        titleTextView.text = context.getString(R.string.bike_age_template, displayBookingDuration)
    }

    internal fun setDateAsTitle(calendar: Calendar) {
        titleTextView.text = dateUtils.toDateTimeString(calendar, context)
    }

    /**
     * Duration runs from now to the reservation end, giving the time left.
     */
    internal fun setReservationEndAsTitle(calendar: Calendar) {
        titleTextView.text = context.getString(R.string.bike_reservation_till_template,
            dateUtils.displayBookingDuration(dateUtils.now(), calendar, resources, false))
    }

    internal fun setFinishedActionVisibility(visibility: Int) {
        finishedBookingActions.visibility = visibility
    }

    /**
     * Shows the total of all gross amounts and prepares the breakdown dialog for taps on the price
     * area.
     */
    internal fun setPrice(prices: List<Price>) {
        finishedPriceText.text = accumulateTotalCost(prices)
        setPriceDialogClickListener(prices)
    }

    /**
     * The table is built once here and captured by the listener, so the dialog shows the prices of
     * the latest setPrice call.
     */
    private fun setPriceDialogClickListener(prices: List<Price>) {
        // Requires the card's context to be an AppCompatActivity, because the cast throws
        // otherwise; the duration and CO2 dialogs instead skip showing when the cast fails.
        val fragmentManager = (context as AppCompatActivity).supportFragmentManager

        val tableData = mapToView(prices)

        val builder = StringBuilder()
        // Builds a row of TABLE_LENGTH underscores (20) that separates the item rows from the
        // total row.
        for (i in 1..TABLE_LENGTH) {
            builder.append(SEPARATOR)
        }

        tableData.add(
            TableFactory.TableColumnData(
                listOf(
                    TableFactory.TableData(builder.toString())
                )
            )
        )

        // Last row: the localized label and the same bold total shown on the card.
        tableData.add(
            TableFactory.TableColumnData(
                listOf(
                    TableFactory.TableData(resources.getString(R.string.totalCost)),
                    TableFactory.TableData(
                        accumulateTotalCost(prices), listOf(
                            TableFactory.HtmlTag.BOLD
                        )
                    )
                )
            )
        )

        finishedPrice.setOnClickListener {
            createDialog(tableData).show(fragmentManager, PRICE_MESSAGE_DIALOG_TAG)
        }
    }

    /**
     * One row per price, ordered by type: italic description from PriceType, then the bold gross
     * amount formatted with the euro symbol.
     */
    private fun mapToView(prices: List<Price>): MutableList<TableFactory.TableColumnData> {
        return (prices.sortedBy { it.type }
            .map { price ->
                TableFactory.TableColumnData(
                    listOf(
                        TableFactory.TableData(
                            resources.getString(
                                PriceType.findByValue(price.type).description
                            ),
                            listOf(TableFactory.HtmlTag.ITALIC)
                        ),
                        TableFactory.TableData(
                            price.grossAmount.formatWithCurrency().formatToEURSymbol(),
                            listOf(
                                TableFactory.HtmlTag.BOLD
                            )
                        )
                    )
                )
            }).toMutableList()
    }

    /**
     * Sums gross amounts before formatting; an empty list gives the formatted zero amount.
     */
    private fun accumulateTotalCost(prices: List<Price>) = prices.sumOf { it.grossAmount }.formatWithCurrency().formatToEURSymbol()

    /**
     * Builds the price dialog with an empty message, putting the table rows in its place.
     */
    private fun createDialog(tableData: List<TableFactory.TableColumnData>): StatusDialogFragment {
        return MessageStatusDialogFragment.newInstance(
            resources.getString(R.string.price_title),
            "",
            R.string.util_ok,
            R.raw.price,
            "booking_cost",
            tableData
        )
    }

    /**
     * Shows the short duration on the card; the tap dialog calls displayBookingDuration again with
     * an extra true argument.
     */
    internal fun setDuration(begin: Calendar, calendar: Calendar?, beginArea: Area?, endArea: Area?) {
        finishedTimeText.text = dateUtils.displayBookingDuration(
            begin,
            calendar,
            resources,
            true
        )
        finishedTime.setOnClickListener {
            val title = resources.getString(R.string.time_title)
            var message: String
            // The message with location is used only when both areas are known; if either is null
            // the plain template gets the duration alone.
            if (beginArea != null && endArea != null) {
                message = resources.getString(R.string.time_message_with_location)
                message = String.format(
                    message,
                    dateUtils.displayBookingDuration(
                        begin,
                        calendar,
                        resources,
                        true,
                        true
                    ), beginArea.name, endArea.name
                )
            } else {
                message = resources.getString(R.string.time_message_without_location)
                message = String.format(
                    message,
                    dateUtils.displayBookingDuration(
                        begin,
                        calendar,
                        resources,
                        true,
                        true
                    )
                )
            }
            val dialog = MessageStatusDialogFragment.newInstance(
                title,
                message,
                R.string.util_ok,
                R.raw.time,
                "booking_duration"
            )
            (context as? AppCompatActivity)?.supportFragmentManager?.let {
                dialog.show(it, "TimeMessageDialog")
            }
        }
    }

    /**
     * The CO2 figures come from Co2Data built from the two areas; the text and tap dialog are set
     * even while the area is hidden.
     */
    internal fun setCo2(bikeName: String?, beginArea: Area?, endArea: Area?) {
        val co2Data = Co2Data(beginArea, endArea)

        // Hides the area when distance is 1 or less or nothing was saved; INVISIBLE keeps its
        // space in the layout, unlike GONE.
        if (co2Data.distance <= 1 || co2Data.savedCo2 <= 0) {
            finishedEcoLayout.visibility = View.INVISIBLE
        } else {
            finishedEcoLayout.visibility = View.VISIBLE
        }

        finishedEcoText.text =
            co2Data.formatted(co2Data.savedCo2, resources)
        finishedEcoLayout.setOnClickListener {
            val title = resources.getString(R.string.eco_title)
            // Fills the eco template with the bike name (or the generic bike string when null),
            // the saved CO2 and the per-km car CO2.
            var message = resources.getString(R.string.eco_message)
            message = String.format(
                message,
                bikeName ?: resources.getString(R.string.bike),
                co2Data.formatted(co2Data.savedCo2, resources),
                co2Data.formatted(co2Data.co2PerKmByCar, resources)
            )
            val dialog = MessageStatusDialogFragment.newInstance(
                title,
                message,
                R.string.util_ok,
                R.raw.co2,
                "booking_eco"
            )
            (context as? AppCompatActivity)?.supportFragmentManager?.let {
                dialog.show(it, "EcoMessageDialog")
            }
        }
    }

    internal fun setMapVisibility(visibility: Int) {
        mapView.visibility = visibility
    }

    /**
     * A booking without a start position returns before anything changes, leaving the previously
     * stored positions in place.
     */
    internal fun setMapPositions(booking: CompletedBooking) {
        if (booking.startPosition == null) {
            return
        }
        // coordinates[1] is used as latitude and coordinates[0] as longitude.
        startPosition =
            LatLng(booking.startPosition!!.coordinates[1], booking.startPosition!!.coordinates[0])
        endPosition = booking.endPosition?.let { LatLng(it.coordinates[1], it.coordinates[0]) }

        // Before the map is ready, positions are only stored; onMapReady draws them later.
        if (map == null) {
            return
        }
        setMapLocation()
    }

    /**
     * Needs both the map and a start; with an end the camera centres between them, without one on
     * the start.
     */
    private fun setMapLocation() {
        if (map == null || startPosition == null) {
            return
        }

        val centerPoint = if (endPosition != null ) {
            midPoint(startPosition!!, endPosition!!)
        } else {
            LatLng(startPosition!!.latitude, startPosition!!.longitude)
        }
        // Moves without animation; markers are then added to whatever the map already holds, and
        // only clearMapElements removes earlier ones.
        map?.moveCamera(
            CameraUpdateFactory
                .newLatLngZoom(centerPoint, getZoomDistance(startPosition, endPosition))
        )
        setMarkers()
    }

    /**
     * Returns the centre of the smallest bounds holding both points.
     */
    private fun midPoint(latLng1: LatLng, latLng2: LatLng): LatLng {
        val builder = LatLngBounds.builder()
        builder.include(latLng1).include(latLng2)
        val bounds = builder.build()
        return bounds.center
    }

    /**
     * Zoom grows with distance bands: the metre distance is truncated to a whole number, so 250.9
     * m counts as 250 and gives 16, while 300 m gives the default 15 and anything over 32000 m
     * gives 5.
     */
    private fun getZoomDistance(startPoint: LatLng?, endPoint: LatLng?): Float {

        return if (startPoint == null || endPoint == null) {
            DEFAULT_ZOOM_FACTOR
        } else {
            val distance = FloatArray(1).also {
                Location.distanceBetween(startPoint.latitude, startPoint.longitude, endPoint.latitude, endPoint.longitude, it)
            }
            when(distance[0].toLong()) {
                in 0..1L -> 17f
                in 2L..250L -> 16f
                in 251L..500L -> DEFAULT_ZOOM_FACTOR
                in 501L..1000L -> 14f
                in 1001L..2000L -> 13f
                in 2001L..4000L -> 12f
                in 4001L..8000L -> 11f
                in 8001L..16000L -> 10f
                in 16001L..32000L -> 9f
                else -> 5f
            }
        }
    }

    private fun setMarkers() {

        // With only a start, a single unknown-end marker is drawn; with no start, nothing.
        if (startPosition == null  || endPosition == null) {
            if (startPosition != null) setMarker(startPosition, R.layout.map_point_unknown)
            return
        }

        // No markers are drawn when either latitude is exactly 90.0.
        if (startPosition!!.latitude == 90.0 || endPosition!!.latitude == 90.0) {
            return
        }

        // Equal points or points within 50 m get one combined marker; otherwise two markers joined
        // by the arc.
        if ((startPosition == endPosition) or (startPositionIsCloseToEndPosition())) {
            setMarker(startPosition, R.layout.map_point_self)
        } else {
            setMarker(startPosition)
            setMarker(endPosition)
            setArrow(startPosition, endPosition)
        }
    }

    /**
     * Measures the distance with Location.distanceBetween and truncates it to whole metres, so
     * 50.9 m still counts as close.
     */
    private fun startPositionIsCloseToEndPosition(): Boolean {
        if (startPosition != null && endPosition != null) {
            val distance = FloatArray(1).also {
                Location.distanceBetween(startPosition!!.latitude, startPosition!!.longitude, endPosition!!.latitude, endPosition!!.longitude, it)
            }
            return distance[0].toLong() in 0L..50L
        }
        return false
    }

    /**
     * Draws the inflated resource layout as a bitmap icon centred on the point, since the anchor
     * is 0.5/0.5; a null position adds nothing.
     */
    private fun setMarker(position: LatLng?, resource: Int = R.layout.map_point) {

        position ?: return

        //Create the marker options
        val marker = MarkerOptions()
            .position(position)
            .anchor(0.5f, 0.5f)

        //Create the custom marker view
        val iconGenerator = IconGenerator(context)
        iconGenerator.setBackground(null)
        iconGenerator.setContentView(inflate(context, resource, null))

        //Add the marker
        map?.addMarker(
            marker
                .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()))
        )
    }

    /**
     * Draws a dotted circular arc from start to end, bulging to one side of the straight line,
     * with an arrowhead cap at its end.
     */
    private fun setArrow(startPoint: LatLng?, endPoint: LatLng?) {

        startPoint ?: return
        endPoint ?: return

        val arrowWidth = 10f
        val gapLength = 10f

        val position: LatLng = startPoint
        val markerPosition: LatLng = endPoint

        //imagine two right-angle triangles
        //that when put together form another triangle whose height is "height1 + height2"
        //and whose base length is "base"
        val rise = 2
        val percentage = 0.2
        val middleLatitude: Double
        val middleLongitude: Double

        // The arc is computed in metres on the sphere, from distance and heading, instead of in
        // raw degrees.
        val distance: Double = SphericalUtil.computeDistanceBetween(position, markerPosition)
        val heading: Double = SphericalUtil.computeHeading(position, markerPosition)

        middleLatitude = SphericalUtil.computeOffset(position, distance * 0.5, heading).latitude
        middleLongitude = SphericalUtil.computeOffset(position, distance * 0.5, heading).longitude
        val middlePoint = LatLng(middleLatitude, middleLongitude)

        //calculate x = (base * (1 + percentage²)) / (2 * percentage)
        val x = (1 + percentage * percentage) * distance * 0.5 / (rise * percentage)

        //calculate y = (base * (1 - percentage²)) / (2 * percentage)
        val y = (1 - percentage * percentage) * distance * 0.5 / (rise * percentage)

        //calculate point "c" the first point on the base line of the first triangle
        val rightAngleTrianglePoint: LatLng
        //the side of the base line the arc bends to depends on the heading
        rightAngleTrianglePoint = if (heading > 40) {
            SphericalUtil.computeOffset(middlePoint, y, heading + 90)
        }
        else {
            SphericalUtil.computeOffset(middlePoint, y, heading - 90)
        }

        //get angles from "rightAngleTrianglePoint" to both end points
        val startAngle: Double = SphericalUtil.computeHeading(rightAngleTrianglePoint, position)
        val endAngle: Double = SphericalUtil.computeHeading(rightAngleTrianglePoint, markerPosition)

        //add positions along the arc and add to a PolylineOptions
        val builder = PolylineOptions()
        // 100 points are added at startAngle + i·increment for i from 0 to 99 around the centre at
        // radius x.
        val arc = 100
        val increment = (endAngle - startAngle) / arc
        for (i in 0 until arc) {
            builder.add(SphericalUtil.computeOffset(rightAngleTrianglePoint, x, startAngle + increment * i))
        }

        // style the arc as a dotted line
        val pattern = listOf(Gap(gapLength), Dot())
        builder
            .color(ContextCompat.getColor(context, R.color.map_marker_main))
            .width(arrowWidth)
            .pattern(pattern)

        // draw arrow head
        val iconGenerator = IconGenerator(context)
        iconGenerator.setBackground(null)
        iconGenerator.setContentView(inflate(context, R.layout.map_arrowhead, null))
        val descriptor = BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon())

        // The arrowhead bitmap sits on the end cap, at the last arc point near the destination.
        builder.endCap(CustomCap(descriptor))
        map?.addPolyline(builder)
    }

    /**
     * Removes all markers and polylines; needed before drawing another booking, since setMarkers
     * and setArrow only ever add.
     */
    internal fun clearMapElements() {
        map?.clear()
    }

    internal fun setOnReservationCancelClickListener(listener: ((View) -> Unit)?) {
        onReservationCancelClickListener = listener
    }

    /**
     * Sets the button listener directly; unlike the cancel button, no field holds it.
     */
    internal fun setOnOpenBikeClickListener(listener: ((View) -> Unit)?) = openBikeButton.setOnClickListener(listener)

    companion object {
        private const val PRICE_MESSAGE_DIALOG_TAG = "PriceMessageDialog"
        private const val SEPARATOR = "_"
        private const val TABLE_LENGTH = 20
        // Used when there is no end position and for distances from 251 to 500 m.
        private const val DEFAULT_ZOOM_FACTOR = 15f
    }
}
