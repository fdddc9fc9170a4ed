/*
 * Serializable route for the imprint screen, with a title string resource that defaults to the
 * imprint label.
 */
package de.fenvonia.callabike.feature.profile.navigation

import androidx.annotation.Keep
import de.fenvonia.callabike.feature.profile.R
import routes.TitledRoute
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ImprintRoute(
    override val titleResId: Int = R.string.nav_destination_label_imprint
) : TitledRoute {
    companion object;
}
