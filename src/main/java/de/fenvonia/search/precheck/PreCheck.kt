/*
 * Contract for a gate on a camera position, where checkOn decides and the other methods show, hide
 * or release its feedback.
 */
package de.fenvonia.search.precheck

import android.content.Context
import de.fenvonia.search.map.model.CameraPosition

interface PreCheck {
	fun checkOn(position: CameraPosition.LatLngZoom): Boolean
	fun showMessage(context: Context)
	fun hideMessage()
	fun onDestroy()
}
