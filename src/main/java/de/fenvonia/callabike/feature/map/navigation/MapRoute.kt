/*
 * Serializable holder; every field has a default, lockType falling back to "unknown" when omitted.
 */
package de.fenvonia.callabike.feature.map.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class MapRoute(
    val bikeNumber: String? = null,
    val action: String? = null,
    val uid: String? = null,
    val lockType: String = "unknown"
)
