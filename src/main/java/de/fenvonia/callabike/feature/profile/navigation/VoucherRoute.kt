/*
 * Serializable route whose optional voucher code defaults to null when none is passed.
 */
package de.fenvonia.callabike.feature.profile.navigation

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class VoucherRoute(
    val voucherCode: String? = null
)
