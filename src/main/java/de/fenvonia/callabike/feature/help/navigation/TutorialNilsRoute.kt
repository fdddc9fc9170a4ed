/*
 * Serializable tutorial destination whose required isCargo flag has no default and must always be
 * passed.
 */
package de.fenvonia.callabike.feature.help.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class TutorialNilsRoute(
    val isCargo: Boolean
)
