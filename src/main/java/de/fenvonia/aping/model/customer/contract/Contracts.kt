/*
 * Gson model for the JSON key contracts; the list stays null until set.
 */
package de.fenvonia.aping.model.customer.contract

import com.google.gson.annotations.SerializedName

data class Contracts
    (@SerializedName("contracts") var contracts: List<Contract>? = null
)
