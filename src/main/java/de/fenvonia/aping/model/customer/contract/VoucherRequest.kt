/*
 * Request body that carries one voucher code under the JSON key voucherCode.
 */
package de.fenvonia.aping.model.customer.contract

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VoucherRequest
    (@Expose @SerializedName("voucherCode") var voucherCode: String
)
