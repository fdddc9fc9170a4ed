package de.fenvonia.callabike.feature.profile.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Navigation route for the Profile feature module.
 */
@Serializable
@Keep
data object ProfileNavigation
