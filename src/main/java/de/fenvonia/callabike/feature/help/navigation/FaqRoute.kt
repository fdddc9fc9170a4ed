/*
 * Serializable FAQ destination that implements TitledRoute, with titleResId defaulting to the help
 * FAQ string resource, and with title and link optional through their defaults.
 */
package de.fenvonia.callabike.feature.help.navigation

import androidx.annotation.Keep
import de.fenvonia.callabike.feature.help.R
import helproutes.TitledRoute
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class FaqRoute(
    override val titleResId: Int = R.string.help_faq,
    override val title: String? = null,
    val link: String = ""
) : TitledRoute
