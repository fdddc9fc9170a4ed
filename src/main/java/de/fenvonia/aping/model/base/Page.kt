/*
 * Carries a page count and a current page number, both zero unless set.
 */
package de.fenvonia.aping.model.base

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Page(
    @Expose
    @SerializedName("totalPages")
    var totalPages: Long = 0,

    @Expose
    @SerializedName("number")
    var number: Long = 0,
)
