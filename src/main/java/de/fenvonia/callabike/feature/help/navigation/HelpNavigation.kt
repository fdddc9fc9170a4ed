/*
 * Serializable marker named HelpNavigation with no arguments, which @Keep protects from removal by
 * code shrinking.
 */
package de.fenvonia.callabike.feature.help.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data object HelpNavigation
