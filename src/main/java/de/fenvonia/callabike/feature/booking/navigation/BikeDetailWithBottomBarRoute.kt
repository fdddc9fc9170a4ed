/*
 * Serializable, shrink-protected arguments: rental object as string, button flags, nullable
 * method, and locationName defaulting to null when omitted.
 */
package de.fenvonia.callabike.feature.booking.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
internal data class BikeDetailWithBottomBarRoute(
    val method: String?,
    val rentalObject: String,
    val showBackBtn: Boolean,
    val showScanBtn: Boolean,
    val locationName: String? = null,
)
