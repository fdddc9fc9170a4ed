/*
 * Name and value pair read from JSON by Gson; both are null until set.
 */
package de.fenvonia.aping.model.customer.contract

import com.google.gson.annotations.SerializedName

data class InputParameter
    (@SerializedName("name") var name: String? = null,
     @SerializedName("value") var value: String? = null
)
