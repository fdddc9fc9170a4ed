/*
 * Gson model of one credit: an amount defaulting to 0.0, its currency code and the date it stops
 * being valid.
 */
package de.fenvonia.aping.model.customer.contract

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Calendar

data class Credit
    (@Expose @SerializedName("value") var value: Double = 0.0,
     @Expose @SerializedName("currency") var currency: String? = null,
     @Expose @SerializedName("validTo") var validTo: Calendar
)
