/*
 * Gson maps the JSON fields access_token and expires_in onto this token holder, and @Expose
 * includes both.
 */
package de.fenvonia.aping.model.auth

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AccessToken(

    @SerializedName("access_token")
    @Expose
    var accessToken: String,

    @SerializedName("expires_in")
    @Expose
    var expiresIn: Long
)
