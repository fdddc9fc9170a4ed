/*
 * Carries a single bookingId string; two instances are equal only when the ids match.
 */
package de.fenvonia.callabike.feature.map.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class BikePauseScreenRoute(val bookingId: String)
