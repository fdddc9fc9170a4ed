/*
 * Gson-mapped price entry: gross amount defaulting to 0.0, optional currency and tax rate strings,
 * and a required type string.
 */
package de.fenvonia.aping.model.booking

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Price(
    @SerializedName("grossAmount")
    @Expose
    var grossAmount: Double = 0.0,
    @SerializedName("currency")
    @Expose
    var currency: String? = null,
    @SerializedName("taxRate")
    @Expose
    var taxRate: String? = null,
    @SerializedName("type")
    @Expose
    var type: String
)
