package de.fenvonia.migration.model

import com.google.gson.annotations.Expose

/**
 * Request sent to the server to finish the migration.
 *
 * @property halPassword Password to be used while performing HAL authentication.
 * @property patchedCustomerData Customer data to be stored.
 */
data class FinishMigrationRequest(
        @Expose
        val halPassword: String,

        @Expose
        val patchedCustomerData: CustomerData
)
