/*
 * Ties each area type's wire value to its stroke and fill colour resources and to the minimum zoom
 * at which its polygons are shown.
 */
package de.fenvonia.search.map.model

import androidx.annotation.ColorRes
import de.fenvonia.search.R

enum class BusinessAreaType(
    val value: String,
    @ColorRes val strokeColor: Int,
    @ColorRes val fillColor: Int,
    val visibleUntilZoomLevel: Float
) {
    NO_PARKING_AREA("noparkingarea", R.color.no_parking_area_stroke, R.color.no_parking_area_fill, 12f),
    OPERATION_AREA("operationarea", R.color.operation_area_stroke, R.color.operation_area_fill, 9f),
    UX_GERMANY("ux_germany", R.color.operation_area_stroke, R.color.no_parking_area_fill, 9f);

    companion object {
        /**
         * Searches all constants in order and returns null when no value matches.
         */
        fun findByValue(value: String): BusinessAreaType? = values().find { type -> type.value == value }
    }
}
