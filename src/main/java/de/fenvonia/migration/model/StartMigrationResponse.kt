/*
 * Response data read through Gson: an optional email, an optional list of validation errors and an
 * optional Sepa value.
 */
package de.fenvonia.migration.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.fenvonia.migration.model.type.Sepa

data class StartMigrationResponse(

    @Expose
    @SerializedName("email")
    var email: String?,

    @Expose
    @SerializedName("validationErrors")
    var validationErrors: List<ValidationError>? = null,

    @Expose
    @SerializedName("sepa")
    var sepa: Sepa? = null
)
