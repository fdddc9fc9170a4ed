/*
 * Serializable route passing a contract ID, an email and both name parts as its arguments.
 */
package de.fenvonia.callabike.feature.profile.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ContractCancelRoute(
    val contractId: String,
    val email: String,
    val firstName: String,
    val lastName: String,
) {
    /**
     * Empty companion gives a target for extension functions on this route.
     */
    companion object;
}
