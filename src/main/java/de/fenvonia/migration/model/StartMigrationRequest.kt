/*
 * Single-field data holder whose halPassword is marked @Expose for Gson.
 */
package de.fenvonia.migration.model

import com.google.gson.annotations.Expose

data class StartMigrationRequest(
    @Expose
    val halPassword: String
)
