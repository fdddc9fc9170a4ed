/*
 * Serializable marker for the feedback destination with no arguments; @Keep protects it from code
 * shrinking.
 */
package de.fenvonia.callabike.feature.help.feedback

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data object FeedbackRoute
