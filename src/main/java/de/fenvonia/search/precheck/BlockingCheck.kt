/*
 * A PreCheck whose checkOn always returns true, and whose message and teardown methods do nothing,
 * so it shows nothing.
 */
package de.fenvonia.search.precheck

import android.content.Context
import de.fenvonia.search.map.model.CameraPosition

class BlockingCheck : PreCheck {
	override fun checkOn(position: CameraPosition.LatLngZoom): Boolean {
		return true
	}

	override fun showMessage(context: Context) {
	}

	override fun hideMessage() {
	}

	override fun onDestroy() {
	}
}
