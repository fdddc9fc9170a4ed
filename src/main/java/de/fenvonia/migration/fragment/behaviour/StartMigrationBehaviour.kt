/*
 * Starts the migration on the server with the token and password from StartData, then moves the
 * fragment to a ValidationMigrationBehaviour built from the response. A loading state is shown
 * while the request runs, and errors reported through MigrationErrorSubscriber become an error
 * view state. The result is passed on only by replacing the fragment's behaviour.
 */
package de.fenvonia.migration.fragment.behaviour

import android.os.Bundle
import de.fenvonia.core.eventbus.subscribeOnUi
import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.migration.fragment.MigrationFragment
import de.fenvonia.migration.fragment.MigrationViewModel
import de.fenvonia.migration.fragment.viewstate.MigrationErrorViewState
import de.fenvonia.migration.fragment.viewstate.MigrationLoadingViewState
import de.fenvonia.migration.model.CustomerData
import de.fenvonia.migration.model.MigrationData
import de.fenvonia.migration.model.StartMigrationResponse
import de.fenvonia.migration.network.MigrationErrorSubscriber
import org.koin.core.component.inject

class StartMigrationBehaviour: IMigrationBehaviour {
    private val viewModel: MigrationViewModel by inject()

    private val startData: MigrationData.StartData

    constructor(startData: MigrationData.StartData) {
        this.startData = startData
    }

    constructor(token: String, halUsername: String, halPassword: String) {
        startData = MigrationData.StartData(token, halUsername, halPassword)
    }

    override fun invoke(fragment: MigrationFragment) {
        fragment.setViewState(MigrationLoadingViewState())

        // Only token and password are sent; the username is carried forward in the next step's
        // data.
        fragment.registerLifecycleForSubscription(viewModel
                .startMigration(startData.token, startData.halPassword)
                .subscribeOnUi(object: MigrationErrorSubscriber<StartMigrationResponse>() {
                    override fun onErrorMessage(errorMessage: IFormattedMessage) {
                        fragment.setViewState(MigrationErrorViewState(errorMessage))
                    }

                    override fun onNext(response: StartMigrationResponse) {
                        // A missing email becomes an empty string, while a missing sepa block
                        // leaves the mandate reference and notice null, which the validation step
                        // treats as no SEPA being needed.
                        val newCustomerData = CustomerData(response.email ?: "",
                                startData.halPassword, response.sepa?.sepaMandateReference)
                        val newBehaviour = ValidationMigrationBehaviour(startData,
                                newCustomerData, response.validationErrors,
                                response.sepa?.sepaNotice)
                        fragment.setBehaviour(newBehaviour)
                    }
                }))
    }

    // The token is not persisted, so a restored instance starts over at the login step.
    override fun saveInstance(bundle: Bundle) {
        // Storing LOGIN here means a restore goes through LoginMigrationBehaviour, which, with its
        // null token, checks the migration status again before starting.
        bundle.putInt("migration.behaviour.type", IMigrationBehaviour.MigrationBehaviourTypes.LOGIN.ordinal)
        bundle.putParcelable("migration.behaviour.data",
                MigrationData.LoginData(null, startData.halUsername, startData.halPassword))
    }
}
