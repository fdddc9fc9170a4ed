/*
 * Request body for booking by licence plate, where the user location is optional and defaults to
 * null.
 */
package de.fenvonia.aping.model.booking

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BookByLicensePlateRequest(
    @Expose
    @SerializedName("licensePlate")
    val licensePlate: String,

    @Expose
    val userLocation: UserLocationJson? = null,
)
