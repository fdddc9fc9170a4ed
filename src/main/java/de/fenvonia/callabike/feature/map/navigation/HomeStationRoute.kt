/*
 * Serializable value that pairs a Boolean flag with homeStations stored as one String.
 */
package de.fenvonia.callabike.feature.map.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class HomeStationRoute(val isProviderICE: Boolean, val homeStations: String)
