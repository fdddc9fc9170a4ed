/*
 * Serializable value with one bikeNumber, held as a String and not a number.
 */
package de.fenvonia.callabike.feature.map.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class DamageRoute(val bikeNumber: String)
