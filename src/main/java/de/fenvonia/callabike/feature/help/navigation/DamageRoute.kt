/*
 * Serializable arguments for the damage destination; bikeNumber may be omitted, and then it takes
 * its default.
 */
package de.fenvonia.callabike.feature.help.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class DamageRoute (
    val bikeNumber: String = ""
)
