/*
 * Sends the finish-migration request and chooses the next behaviour from the response. getToken
 * supplies a token, either the one already held or one from a fresh login with the hal
 * credentials. flatMap then feeds that token into viewModel.finishMigration. A response with
 * validation errors or SEPA data switches the fragment to ValidationMigrationBehaviour; otherwise
 * it switches to CompleteMigrationBehaviour. Errors turned into messages by
 * MigrationErrorSubscriber become an error view state, and saveInstance drops the token so that a
 * restored instance logs in again.
 */
package de.fenvonia.migration.fragment.behaviour

import android.content.Context
import android.os.Bundle

import de.fenvonia.core.eventbus.subscribeOnUi
import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.migration.fragment.MigrationFragment
import de.fenvonia.migration.fragment.MigrationViewModel
import de.fenvonia.migration.fragment.viewstate.MigrationErrorViewState
import de.fenvonia.migration.fragment.viewstate.MigrationLoadingViewState
import de.fenvonia.migration.model.FinishMigrationResponse
import de.fenvonia.migration.model.MigrationData
import de.fenvonia.migration.network.MigrationErrorSubscriber

import org.koin.core.component.inject

import rx.Observable

class FinishMigrationBehaviour(val finishData: MigrationData.FinishData) :
    IMigrationBehaviour {

    constructor(bundle: Bundle) : this(
        bundle.getParcelable<MigrationData.FinishData>(
            "migration.behaviour.data",
        ) ?: throw IllegalArgumentException("Bundle does not contain data!"),
    )

    /**
     * Copies all four fields of ValidationData unchanged, including a token that may be null.
     */
    constructor(validationData: MigrationData.ValidationData) : this(
        MigrationData.FinishData(
            validationData.token,
            validationData.halUsername,
            validationData.halPassword,
            validationData.newCustomerData,
        ),
    )

    /**
     * Injected lazily through Koin, which works because IMigrationBehaviour extends KoinComponent.
     */
    private val viewModel: MigrationViewModel by inject()

    override fun invoke(fragment: MigrationFragment) {
        fragment.setViewState(MigrationLoadingViewState())

        fragment.registerLifecycleForSubscription(
            getToken(fragment)
                .flatMap {
                    // The finish request starts only after getToken emits, and it sends
                    // halPassword together with the token. A failed login skips this step and goes
                    // straight to the subscriber's error handling.
                    viewModel.finishMigration(
                        it,
                        finishData.halPassword,
                        finishData.newCustomerData,
                    )
                }
                .subscribeOnUi(object : MigrationErrorSubscriber<FinishMigrationResponse>() {
                    override fun onErrorMessage(message: IFormattedMessage) {
                        fragment.setViewState(MigrationErrorViewState(message))
                    }

                    override fun onNext(response: FinishMigrationResponse) {
                        if (hasValidationErrors(response)) {
                            // This mutates the shared finishData, so the validation step gets the
                            // mandate reference. The reference is set to null when no SEPA block
                            // is returned.
                            finishData.newCustomerData.sepaMandateReference =
                                response.sepa?.sepaMandateReference

                            // Passes along the same finishData instance, the returned validation
                            // errors, and the SEPA notice if there is one.
                            fragment.setBehaviour(ValidationMigrationBehaviour(finishData, response.validationErrors, response.sepa?.sepaNotice))
                        } else {
                            fragment.setBehaviour(CompleteMigrationBehaviour(finishData))
                        }
                    }
                }),
        )
    }

    /**
     * Any SEPA block counts as needing validation. For example, an empty validationErrors list
     * with a non-null sepa still returns true.
     */
    private fun hasValidationErrors(response: FinishMigrationResponse): Boolean {
        return (!response.validationErrors.isNullOrEmpty()) || response.sepa != null
    }

    private fun getToken(fragment: MigrationFragment): Observable<String> {
        return if (finishData.token != null) {
            Observable.just(finishData.token)
        } else {
            val halUsername = finishData.halUsername
            val halPassword = finishData.halPassword

            // If the fragment is detached, the method emits an error instead of logging in, and
            // the subscriber handles that error.
            val context: Context = fragment.context ?: return Observable.error(
                NullPointerException(),
            )
            viewModel
                .loginUser(
                    halUsername,
                    halPassword,
                    context,
                )
                .map {
                    // Only the token field of the login result moves on to finishMigration.
                    it.token
                }
        }
    }

    override fun saveInstance(bundle: Bundle) {
        bundle.putInt(
            "migration.behaviour.type",
            IMigrationBehaviour.MigrationBehaviourTypes.FINISH.ordinal,
        )
        // The token is not stored; getToken logs in again after a restore.
        finishData.token = null
        bundle.putParcelable("migration.behaviour.data", finishData)
    }
}
