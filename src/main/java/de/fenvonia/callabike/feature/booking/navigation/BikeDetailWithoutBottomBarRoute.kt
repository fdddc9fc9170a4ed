/*
 * Holds exactly the same fields and defaults as BikeDetailWithBottomBarRoute, so only the type
 * itself distinguishes the two.
 */
package de.fenvonia.callabike.feature.booking.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
internal data class BikeDetailWithoutBottomBarRoute(
    val method: String?,
    val rentalObject: String,
    val showBackBtn: Boolean,
    val showScanBtn: Boolean,
    val locationName: String? = null,
)
