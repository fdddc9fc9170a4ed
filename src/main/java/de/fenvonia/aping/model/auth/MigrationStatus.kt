/*
 * Lists customer data migration outcomes, and getMessage returns the attached
 * migrationErrorMessage or, when it is null, a per-status string resource. The constants are
 * singletons, so token and migrationErrorMessage set anywhere are seen by every later user of that
 * constant.
 */
package de.fenvonia.aping.model.auth

import android.content.res.Resources
import de.fenvonia.aping.R

/**
 * This enum contains the possible statuses regarding customer data migration
 */
enum class MigrationStatus(
    var token: String? = null,
    var migrationErrorMessage: String? = null
) {
    NO_MIGRATION_NEEDED,
    ALREADY_MIGRATED,
    CAN_BE_MIGRATED,
    CUSTOMER_NOT_FOUND,
    CANNOT_BE_MIGRATED;

    fun getMessage(resources: Resources): String {
        return when (this) {
            // NO_MIGRATION_NEEDED ignores migrationErrorMessage, and CAN_BE_MIGRATED falls back to
            // an empty string rather than a resource.
            NO_MIGRATION_NEEDED -> ""
            ALREADY_MIGRATED ->
                migrationErrorMessage ?: resources.getString(R.string.login_error_migration_already_migrated)
            CAN_BE_MIGRATED -> {
                migrationErrorMessage ?: ""
            }
            CUSTOMER_NOT_FOUND -> migrationErrorMessage ?: resources.getString(R.string.login_error_message)
            CANNOT_BE_MIGRATED ->
                migrationErrorMessage
                    ?: resources.getString(R.string.login_error_migration_cannot_be_migrated)
        }
    }
}
