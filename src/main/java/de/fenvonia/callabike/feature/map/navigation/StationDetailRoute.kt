/*
 * Serializable holder of three nullable fields, which lack defaults and must be passed.
 */
package de.fenvonia.callabike.feature.map.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class StationDetailRoute(
    val rentalObjects: String?,
    val isIndoorStation: Boolean?,
    val title: String?,
)
