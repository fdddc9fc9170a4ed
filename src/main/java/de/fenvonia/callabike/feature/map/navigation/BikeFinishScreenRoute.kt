/*
 * Serializable value holding one bookingId string; equality and copy come from the data class.
 */
package de.fenvonia.callabike.feature.map.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class BikeFinishScreenRoute(val bookingId: String)
