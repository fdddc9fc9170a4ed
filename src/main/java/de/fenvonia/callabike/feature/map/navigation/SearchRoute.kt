/*
 * Serializable singleton with no data; @Keep preserves it through code shrinking.
 */
package de.fenvonia.callabike.feature.map.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data object SearchRoute
