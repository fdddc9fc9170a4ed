/*
 * Serializable data object with no properties, kept intact by @Keep during shrinking.
 */
package de.fenvonia.callabike.feature.login.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data object StartRoute
