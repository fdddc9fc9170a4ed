/*
 * Serializable route object for the tariff directory destination, carrying no arguments.
 */
package de.fenvonia.callabike.feature.profile.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data object TariffDirectoryRoute
