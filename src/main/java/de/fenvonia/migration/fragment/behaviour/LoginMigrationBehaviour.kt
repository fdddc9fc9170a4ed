/*
 * Decides the first step of the migration flow from the login credentials in LoginData. If a token
 * is present it hands off straight to StartMigrationBehaviour. If there is no token, it asks the
 * view model to log the user in and check their migration status. If either credential is missing,
 * it shows an error. The data can be rebuilt from a Bundle written by saveInstance under the same
 * key, and every outcome reaches the fragment only through setViewState or setBehaviour.
 */
package de.fenvonia.migration.fragment.behaviour

import android.os.Bundle
import de.fenvonia.aping.error.KeycloakErrorSubscriber
import de.fenvonia.aping.model.auth.MigrationStatus
import de.fenvonia.core.eventbus.subscribeOnUi
import de.fenvonia.migration.fragment.MigrationFragment
import de.fenvonia.migration.fragment.MigrationViewModel
import de.fenvonia.migration.fragment.viewstate.MigrationErrorViewState
import de.fenvonia.migration.fragment.viewstate.MigrationLoadingViewState
import de.fenvonia.migration.model.MigrationData
import de.fenvonia.migration.model.MigrationError
import org.koin.core.component.inject

class LoginMigrationBehaviour: IMigrationBehaviour {
    /**
     * Resolved lazily through Koin on first access, so only the status-check path ever touches it.
     */
    private val viewModel: MigrationViewModel by inject()

    private val loginData: MigrationData.LoginData

    constructor(loginData: MigrationData.LoginData) {
        this.loginData = loginData
    }

    constructor(bundle: Bundle) {
        // Reads what saveInstance stored under the same key; a bundle without it is rejected here
        // rather than leaving the behaviour without data.
        loginData = bundle.getParcelable("migration.behaviour.data")
                ?: throw IllegalArgumentException("Bundle does not contain data!")
    }

    /**
     * Accepts null values as they are; invoke checks them, not this constructor.
     */
    constructor(token: String?, halUsername: String?, halPassword: String?) {
        loginData = MigrationData.LoginData(token, halUsername, halPassword)
    }

    override fun invoke(fragment: MigrationFragment) = loginData.run {
        // Both credentials are needed even when a token exists, because StartMigrationBehaviour
        // takes username and password as well.
        if (username != null && password != null) {
            if (token == null) {
                checkMigrationStatus(fragment, username, password)
            } else {
                // An existing token skips the status check and starts the migration directly.
                fragment.setBehaviour(StartMigrationBehaviour(token, username, password))
            }
        } else {
            // Either credential missing yields an error state built from a MigrationError with its
            // defaults.
            fragment.setViewState(MigrationErrorViewState(MigrationError()))
        }
    }

    override fun saveInstance(bundle: Bundle) {
        bundle.putInt("migration.behaviour.type", IMigrationBehaviour.MigrationBehaviourTypes.LOGIN.ordinal)
        // Stored under the key the Bundle constructor reads, so a restored instance gets the same
        // credentials and token.
        bundle.putParcelable("migration.behaviour.data", loginData)
    }

    private fun checkMigrationStatus(fragment: MigrationFragment, halUsername: String, halPassword: String) {
        fragment.setViewState(MigrationLoadingViewState())

        // The subscription is tied to the fragment's lifecycle; if the fragment has no context,
        // the method returns before any request is made, with the loading state already set.
        fragment
                .registerLifecycleForSubscription(viewModel
                        .loginUser(halUsername, halPassword, fragment.context ?: return)
                        .subscribeOnUi(KeycloakErrorSubscriber(
                                { response -> when {
                                    // Only CAN_BE_MIGRATED with a token moves on; the same status
                                    // without a token, and every other status, shows that
                                    // response's localized message as an error.
                                    response == MigrationStatus.CAN_BE_MIGRATED -> when {
                                        response.token == null -> {
                                            val message = response.getMessage(fragment.resources)
                                            val e = MigrationError(message = message)
                                            fragment.setViewState(MigrationErrorViewState(e))
                                        }
                                        else -> fragment
                                                .setBehaviour(StartMigrationBehaviour(response.token!!, halUsername, halPassword))
                                    }
                                    else -> {
                                        val message = response.getMessage(fragment.resources)
                                        val e = MigrationError(message = message)
                                        fragment.setViewState(MigrationErrorViewState(e))
                                    }
                                }},
                                { errorMessage -> fragment.setViewState(MigrationErrorViewState(errorMessage)) },
                                unauthorizedEventName = { "migration_start_unauthorized" }
                        ))
                )
    }
}
