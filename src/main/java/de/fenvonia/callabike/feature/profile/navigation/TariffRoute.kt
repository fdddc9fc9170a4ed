/*
 * Serializable route that carries a tariff's name, subtitle and description lines as navigation
 * arguments.
 */
package de.fenvonia.callabike.feature.profile.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class TariffRoute(
    val name: String,
    val subtitle: String,
    val descriptions: List<String>
)
