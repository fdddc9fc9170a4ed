/*
 * Serializable route carrying a single opening code string as its only argument.
 */
package de.fenvonia.callabike.feature.profile.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class OpeningCodeRoute(
    val openingCode: String,
) {
    companion object;
}
