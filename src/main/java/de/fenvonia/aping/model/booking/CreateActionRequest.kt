/*
 * Request body pairing a booking UID with an action type, serialized by Gson under the same JSON
 * keys.
 */
package de.fenvonia.aping.model.booking

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CreateActionRequest(
    @Expose
    @SerializedName("bookingUid")
    var bookingUid: String,
    @Expose
    @SerializedName("type")
    var type: String
)
