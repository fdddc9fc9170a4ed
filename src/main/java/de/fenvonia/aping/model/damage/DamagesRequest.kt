/*
 * Request body for a damage report; every field is optional and defaults to null.
 */
package de.fenvonia.aping.model.damage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DamagesRequest(
    @Expose @SerializedName("report") var report: String? = null,
    @Expose @SerializedName("type") var type: String? = null,
    @Expose @SerializedName("reportType") var reportType: String? = null,
    @Expose @SerializedName("location") var location: Location? = null,
    @Expose @SerializedName("licensePlate") var licensePlate: String? = null
)
