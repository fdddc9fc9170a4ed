/*
 * Serializable data object with no state; @Keep preserves its name and class through shrinking.
 */
package de.fenvonia.callabike.feature.login.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data object LoginNavigation
