/*
 * Pairs each known provider's identifier string with a color resource, so callers can color items
 * by provider.
 */
package de.fenvonia.aping.model.search

import androidx.annotation.ColorRes
import de.fenvonia.aping.R

enum class ProviderId(val value: String, @ColorRes val colorRes: Int) {
    SRHH("msp_bike_stadtrad_hamburg", R.color.color_pin_srhh),
    LUENEBURG("msp_bike_stadtrad_lueneburg", R.color.color_pin_lueneburg),
    CALLABIKE("call_a_bike", R.color.color_pin_callabike);
}
