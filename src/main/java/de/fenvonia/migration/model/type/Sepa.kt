/*
 * Holds two SEPA text values; @Expose keeps both in JSON when Gson excludes unexposed fields.
 */
package de.fenvonia.migration.model.type

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Sepa(
    @SerializedName("sepaNotice")
    @Expose
    var sepaNotice: String,

    @SerializedName("sepaMandateReference")
    @Expose
    var sepaMandateReference: String
)
