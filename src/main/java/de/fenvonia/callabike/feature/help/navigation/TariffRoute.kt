/*
 * Serializable tariff destination arguments; name, subtitle and descriptions have no defaults, so
 * every caller must supply all three.
 */
package de.fenvonia.callabike.feature.help.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class TariffRoute (
    val name: String,
    val subtitle: String,
    val descriptions: List<String>
)
