/*
 * Serializable singleton with no data, kept intact during shrinking by @Keep.
 */
package de.fenvonia.callabike.feature.pastbookings.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data object PastBookingsRoute
