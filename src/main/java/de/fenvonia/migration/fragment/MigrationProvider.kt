/*
 * Decides, once per instance, whether to offer migration: only when no user is logged in and the
 * legacy storage holds both a username and a password, in which case those two values are placed
 * into the argument bundle.
 */
package de.fenvonia.migration.fragment

import android.os.Bundle
import de.fenvonia.aping.model.auth.AuthDataValues
import de.fenvonia.aping.model.auth.LegacySecureStorage
import org.koin.core.component.KoinComponent

class MigrationProvider(
    private val authDataValues: AuthDataValues,
    private val legacySecureStorage: LegacySecureStorage
) : IMigrationProvider, KoinComponent {

    /**
     * Computed lazily and cached, so a login after the first call is not seen. For example,
     * username "a" with a missing password gives false and leaves the bundle empty.
     */
    private val shouldShowMigration: Boolean by lazy {
        var shouldMigrate = true

        if (authDataValues.isUserLoggedIn()) {
            shouldMigrate = false
        } else {
            val username = legacySecureStorage.username
            val password = legacySecureStorage.retrieve("password", "")

            if (username.isBlank() || password.isNullOrBlank()) {
                shouldMigrate = false
            } else {
                // prepare migration arguments
                migrationArguments.clear()
                migrationArguments.putString(MigrationFragment.USERNAME_ARG, username)
                migrationArguments.putString(MigrationFragment.PASSWORD_ARG, password)
            }
        }

        shouldMigrate
    }

    /**
     * Filled only as a side effect of the first shouldBeUsed call, so calling getArguments before
     * that returns an empty bundle.
     */
    private var migrationArguments: Bundle = Bundle()

    override fun shouldBeUsed(): Boolean = shouldShowMigration

    override fun getArguments(): Bundle = migrationArguments
}
