/*
 * Serializable holder of one required, non-null bike number string.
 */
package de.fenvonia.callabike.feature.pastbookings.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class DamageRoute(
    val bikeNumber: String
)
