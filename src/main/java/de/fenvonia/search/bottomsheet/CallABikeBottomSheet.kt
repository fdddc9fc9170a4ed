/*
 * Drives a bottom sheet that shows one bike rental point: its name and bike count in a header, an
 * estimated walking time from the user, and a list of the free bikes. showRentalPoint fills the
 * header, walking time and list, then expands the sheet. hideBottomSheet hides the sheet and
 * forgets the point. saveInstanceState writes currentRentalPoint and the walking time text to a
 * Bundle, and restoreState reads them back in the constructor, so the sheet reappears with the
 * same content after recreation. The behavior callback is registered at construction and is
 * released only by calling onDestroy.
 */
package de.fenvonia.search.bottomsheet

import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.fenvonia.core.location.LatLng
import de.fenvonia.core.util.getSafeBoolean
import de.fenvonia.search.BottomSheetViewModel
import de.fenvonia.search.CallabikeRentalPoint
import de.fenvonia.search.R

class CallABikeBottomSheet(
	bottomSheetView: View,
	bundle: Bundle?,
	private val behaviorCallback: BottomSheetBehavior.BottomSheetCallback,
	bottomSheetViewModel: BottomSheetViewModel
) : IBottomSheet {

	/**
	 * Bundle keys shared by saveInstanceState and restoreState; renaming one means state saved
	 * under the old name is no longer restored.
	 */
	private val stateKey = "search.bottomsheet.state"
	private val rentalPointKey = "search.bottomsheet.rentalpoint"
	private val walkingDurationKey = "search.bottomsheet.walktime"

	/**
	 * Walking speed used by getTimeToWalkByMinutes; 5 km/h works out to 12 minutes per kilometre.
	 */
	private val averageWalkingKmPerHour = 5

	private val bottomSheetBehavior: BottomSheetBehavior<View> =
		BottomSheetBehavior.from(bottomSheetView)
	private val freeBikesListView: RecyclerView =
		bottomSheetView.findViewById(R.id.free_bike_list)
	private val freeBikesLocation: TextView =
		bottomSheetView.findViewById(R.id.bottom_sheet_location)
	private val freeBikesSize: TextView = bottomSheetView.findViewById(R.id.bottom_sheet_bike_size)
	private val walkingDuration: TextView =
		bottomSheetView.findViewById(R.id.bottom_sheet_duration)
	private val emptyView: LinearLayout = bottomSheetView.findViewById(R.id.bottom_sheet_empty)
	private val headerView: LinearLayout = bottomSheetView.findViewById(R.id.bottom_sheet_header)

	/**
	 * Clicking a row passes that bike's license plate on to the view model.
	 */
	private val adapter: FreeBikesAdapter = FreeBikesAdapter {
		bottomSheetViewModel.onItemClick(it)
	}

	/**
	 * Point currently on display; it is null while hidden and is saved only when set.
	 */
	private var currentRentalPoint: CallabikeRentalPoint? = null

	/**
	 * Property initializers run before this block, so the views and adapter already exist when
	 * restoreState fills them.
	 */
	init {
		restoreState(bundle)

		bottomSheetBehavior.addBottomSheetCallback(behaviorCallback)

		with(freeBikesListView) {
			layoutManager = LinearLayoutManager(bottomSheetView.context, RecyclerView.VERTICAL, false)
			adapter = this@CallABikeBottomSheet.adapter
		}
	}

	private fun restoreState(bundle: Bundle?) {
		val rentalPoint = bundle?.getParcelable<CallabikeRentalPoint>(rentalPointKey)

		// Content is restored only when the sheet was not hidden and a point was saved; otherwise
		// the sheet starts hidden.
		if (bundle.getSafeBoolean(stateKey, false) && rentalPoint != null) {
			showBottomSheet()

			currentRentalPoint = rentalPoint
			setupHeader(rentalPoint)
			restoreWalkingDuration(bundle)
			setupForFreeBikesList(rentalPoint)
		} else {
			hideBottomSheet()
		}
	}

	private fun restoreWalkingDuration(bundle: Bundle?) {
		// The saved text is reused as it is, since no user location is passed in here to recompute
		// it.
		val walkingDurationText = bundle?.getString(walkingDurationKey) ?: return

		walkingDuration.isVisible = true
		walkingDuration.text = walkingDurationText
	}

	override fun saveInstanceState(outBundle: Bundle) {
		// Any state other than hidden, collapsed included, counts as shown here, unlike
		// isBottomSheetOpened, which accepts only expanded.
		outBundle.putBoolean(stateKey, bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN)
		currentRentalPoint?.let {
			outBundle.putParcelable(rentalPointKey, it)
		}
		outBundle.putString(walkingDurationKey, walkingDuration.text.toString())
	}

	fun showBottomSheet() {
		bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
	}

	override fun hideBottomSheet() {
		bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
		// Clearing the point keeps saveInstanceState from storing a point that is no longer shown.
		currentRentalPoint = null
	}

	override fun isBottomSheetOpened(): Boolean {
		return bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED
	}

	override fun showRentalPoint(userLocation: LatLng?, rentalPoint: CallabikeRentalPoint) {
		currentRentalPoint = rentalPoint

		setupHeader(rentalPoint)
		setupWalkingDuration(userLocation, rentalPoint)
		setupForFreeBikesList(rentalPoint)

		// The sheet expands only after the content is set, so it opens already filled.
		showBottomSheet()
	}

	private fun setupHeader(rentalPoint: CallabikeRentalPoint) {
		freeBikesLocation.text = rentalPoint.locationName

		// Without a context the location name is still set, but the count and header color keep
		// their old values.
		val resources = freeBikesSize.context?.resources ?: return

		// Three bikes picks the plural form for 3, with 3 as its argument, and the primary header
		// color; no bikes picks the zero text and the empty header color.
		freeBikesSize.text = if (rentalPoint.rentalObjects.isNotEmpty()) {
			setupBottomSheetHeaderColor(R.color.primary)
			resources.getQuantityString(
				R.plurals.bottom_sheet_detail_bike_size,
				rentalPoint.rentalObjects.size,
				rentalPoint.rentalObjects.size
			)
		} else {
			setupBottomSheetHeaderColor(R.color.color_bottom_sheet_detail_header_empty)
			resources.getString(R.string.bottom_sheet_detail_bike_size_zero)
		}
	}

	private fun setupWalkingDuration(
		startLocation: LatLng?,
		rentalPoint: CallabikeRentalPoint
	) {
		// A missing user location yields 0 minutes, which hides the duration.
		val minutes = startLocation?.let {
			getTimeToWalkByMinutes(
				it.latitude,
				it.longitude,
				rentalPoint.latitude,
				rentalPoint.longitude
			)
		} ?: 0

		// Only 1 to 60 minutes is shown: walks under a minute truncate to 0, and both those and
		// walks over an hour are hidden with their text cleared.
		if (minutes in 1..60) {
			walkingDuration.isVisible = true
			walkingDuration.text = walkingDuration.context?.resources?.getString(
				R.string.bottom_sheet_detail_duration_text,
				minutes
			)
		} else {
			walkingDuration.isVisible = false
			walkingDuration.text = null
		}
	}

	private fun setupForFreeBikesList(rentalPoint: CallabikeRentalPoint) {
		if (rentalPoint.rentalObjects.isEmpty()) {
			showEmptyView()
		} else {
			showContentView(rentalPoint)
		}
	}

	private fun getTimeToWalkByMinutes(
		startLatitude: Double,
		startLongitude: Double,
		targetLatitude: Double,
		targetLongitude: Double
	): Int {
		// distanceBetween writes the distance in metres into the first slot of this array.
		val distance = FloatArray(1)
		Location.distanceBetween(
			startLatitude, startLongitude, targetLatitude, targetLongitude, distance
		)

		// distance in metres at walking speed, converted to minutes
		val minutesToWalk = ((distance[0] / averageWalkingKmPerHour) * 60) / 1000

		// Truncates toward zero: 1000 m gives 1000 / 5 * 60 / 1000 = 12 minutes, and 150 m gives
		// 1.8, so 1 minute.
		return minutesToWalk.toInt()
	}

	private fun showEmptyView() {
		emptyView.visibility = View.VISIBLE
		freeBikesListView.visibility = View.GONE

		// Clearing the adapter drops the rows of the previous point while the list is gone.
		adapter.clear()
	}

	private fun showContentView(rentalPoint: CallabikeRentalPoint) {
		emptyView.visibility = View.GONE
		freeBikesListView.visibility = View.VISIBLE

		// Rows follow the order of sortedRentalObjects, not rentalObjects.
		adapter.setData(rentalPoint.sortedRentalObjects)
	}

	private fun setupBottomSheetHeaderColor(@ColorRes colorId: Int) {
		val context = headerView.context ?: return
		val backgroundColor = ContextCompat.getColor(context, colorId)
		headerView.setBackgroundColor(backgroundColor)
	}

	override fun onDestroy() {
		// Pairs with the addBottomSheetCallback call in init, so the behavior no longer holds or
		// calls the callback.
		bottomSheetBehavior.removeBottomSheetCallback(behaviorCallback)
	}

}
