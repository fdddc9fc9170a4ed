/*
 * Identifies a provider by uid. Parcelize makes it Parcelable, and Gson maps the uid key.
 */
package de.fenvonia.aping.model.search

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Provider(
    @Expose
    @SerializedName("uid")
    var uid: String,
) : Parcelable
