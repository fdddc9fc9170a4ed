/*
 * Tests whether the camera lies within a circular zone whose centre and radius come from string
 * resources. It also manages a dialog that links to another app's Play Store page. The dialog is
 * built lazily on the first showMessage, reused by later calls, and released by onDestroy. The
 * check is only usable when all three resources parse.
 */
package de.fenvonia.search.precheck

import android.content.Context
import android.content.res.Resources
import android.location.Location
import androidx.appcompat.app.AlertDialog
import de.fenvonia.core.navigation.outbound.OutboundNavigation
import de.fenvonia.core.util.getAlertDialogBuilder
import de.fenvonia.search.R
import de.fenvonia.search.map.model.CameraPosition
import org.koin.core.component.KoinComponent

class BusinessZoneCheck(resources: Resources, private val outboundNavigation: OutboundNavigation) : KoinComponent,
	PreCheck {

	private val businessZoneCenterLat = resources.getString(R.string.business_zone_center_lat).toDoubleOrNull()
	private val businessZoneCenterLong = resources.getString(R.string.business_zone_center_long).toDoubleOrNull()
	/**
	 * The radius must be a whole number: "5000.0" parses to null and disables the check.
	 */
	private val businessZoneRadius = resources.getString(R.string.business_zone_radius).toIntOrNull()

	private var businessZoneAlertDialog: AlertDialog? = null

	private fun createBusinessZoneAlertDialog(context: Context, navigation: OutboundNavigation) {
		businessZoneAlertDialog = context.getAlertDialogBuilder()
			.setTitle(R.string.call_a_bike_family)
			.setMessage(R.string.call_a_bike_family_message)
			.setNeutralButton(R.string.cancel) { di, _ -> di.dismiss() }
			.setPositiveButton(R.string.go_to_play_store) { _, _ ->
				navigation.openPlayStore(context.getString(R.string.cab_app_package_name))
			}
			.create()
	}

	fun isCheckEnabled(): Boolean = businessZoneCenterLat != null
									&& businessZoneCenterLong != null
									&& businessZoneRadius != null

	/**
	 * Callers must check isCheckEnabled first, otherwise the !! operators throw. Returns true (the
	 * check passes) when the camera lies inside the zone. The distance is truncated to whole
	 * metres, so with a radius of 5000, 5000.9 m still counts as inside.
	 */
	override fun checkOn(position: CameraPosition.LatLngZoom): Boolean {
		// distanceBetween writes the distance in metres into index 0, so a one-element array is
		// enough when no bearings are needed.
		val diffResults = FloatArray(1)
		Location.distanceBetween(
			businessZoneCenterLat!!,
			businessZoneCenterLong!!,
			position.latitude,
			position.longitude,
			diffResults
		)
		val distance = diffResults[0].toInt()
		return distance <= businessZoneRadius!!
	}

	override fun showMessage(context: Context) {
		// The dialog stays bound to the first context passed here, and later contexts are ignored
		// until onDestroy clears it.
		if (businessZoneAlertDialog == null) {
			createBusinessZoneAlertDialog(context, outboundNavigation)
		}

		businessZoneAlertDialog?.run {
			// This return exits showMessage itself, not just the run block, so a visible dialog is
			// left as is.
			if(isShowing) {
				return
			}
			show()
		}
	}

	override fun hideMessage() {
		businessZoneAlertDialog?.dismiss()
	}

	override fun onDestroy() {
		hideMessage()
		// Dropping the reference makes the next showMessage build a new dialog with the context it
		// receives.
		businessZoneAlertDialog = null
	}
}
