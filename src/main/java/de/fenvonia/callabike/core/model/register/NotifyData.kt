/*
 * Serializable, shrink-protected pair of result and timestamp, both kept as plain strings.
 */
package de.fenvonia.callabike.core.model.register

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class NotifyData(
  val result: String,
  val timestamp: String,
)
