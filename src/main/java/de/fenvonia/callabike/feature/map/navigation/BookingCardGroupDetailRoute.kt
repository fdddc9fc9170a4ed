package de.fenvonia.callabike.feature.map.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Empty route object to represent the booking card group detail screen.
 */
@Keep
@Serializable
data object BookingCardGroupDetailRoute
