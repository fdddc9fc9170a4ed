/*
 * Serializable lost-and-found destination that implements TitledRoute, with titleResId defaulting
 * to the lost-and-found string resource and a nullable title defaulting to null.
 */
package de.fenvonia.callabike.feature.help.navigation

import androidx.annotation.Keep
import de.fenvonia.callabike.feature.help.R
import helproutes.TitledRoute
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class LostAndFoundRoute(
    override val titleResId: Int = R.string.help_lost_and_found,
    override val title: String? = null
) : TitledRoute
