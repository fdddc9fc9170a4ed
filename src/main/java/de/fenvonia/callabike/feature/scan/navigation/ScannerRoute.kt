/*
 * Argument-free serializable route object, annotated @Keep so code shrinking does not remove it.
 */
package de.fenvonia.callabike.feature.scan.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data object ScannerRoute
