/*
 * Serializable, shrink-protected pair of bike number and booking id, both required strings without
 * defaults.
 */
package de.fenvonia.callabike.feature.booking.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
internal data class BikePauseRoute(
    val bikeNumber: String,
    val bookingId: String,
)
