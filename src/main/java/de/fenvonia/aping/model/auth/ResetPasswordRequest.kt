/*
 * Gson request body for a password reset, sending the given email under the key "email".
 */
package de.fenvonia.aping.model.auth

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ResetPasswordRequest(
    @Expose
    @SerializedName("email")
    val email: String
)
