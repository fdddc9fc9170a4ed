package de.fenvonia.callabike.feature.profile.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Route for the Profile screen.
 */
@Serializable
@Keep
data object ProfileRoute
