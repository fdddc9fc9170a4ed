/*
 * Result of finishing the migration as Gson reads it from JSON; either field stays null when the
 * JSON lacks it.
 */
package de.fenvonia.migration.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import de.fenvonia.migration.model.type.Sepa

data class FinishMigrationResponse(
    @Expose
    @SerializedName("validationErrors")
    var validationErrors: List<ValidationError>? = null,

    @Expose
    @SerializedName("sepa")
    var sepa: Sepa? = null
)
