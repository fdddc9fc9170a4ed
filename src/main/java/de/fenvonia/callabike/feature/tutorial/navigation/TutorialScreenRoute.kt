/*
 * Serializable route holding the tutorial screen's arguments; every field except the toggle flag
 * is nullable, so callers may pass null for name, provider and object type.
 */
package de.fenvonia.callabike.feature.tutorial.navigation

import androidx.annotation.Keep
import de.fenvonia.callabike.core.model.map.ProviderUid
import de.fenvonia.callabike.core.model.map.RentalObjectType
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class TutorialScreenRoute(
    val isTutorialToggleVisible: Boolean,
    val name: String?,
    val providerUid: ProviderUid?,
    val rentalObjectType: RentalObjectType?,
)
