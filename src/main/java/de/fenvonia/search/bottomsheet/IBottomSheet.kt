/*
 * Contract that a screen uses to drive the rental point bottom sheet: show a point, hide it, query
 * whether it is open, save state and release it.
 */
package de.fenvonia.search.bottomsheet

import android.os.Bundle
import de.fenvonia.core.location.LatLng
import de.fenvonia.search.CallabikeRentalPoint

interface IBottomSheet {
	fun saveInstanceState(outBundle: Bundle)

	fun hideBottomSheet()

	fun isBottomSheetOpened(): Boolean

	fun showRentalPoint(userLocation: LatLng?, rentalPoint: CallabikeRentalPoint)

	fun onDestroy()
}
