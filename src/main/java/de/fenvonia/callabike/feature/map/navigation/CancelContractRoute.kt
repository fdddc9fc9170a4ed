/*
 * Serializable singleton with no arguments; @Keep protects it from removal or renaming.
 */
package de.fenvonia.callabike.feature.map.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data object CancelContractRoute
