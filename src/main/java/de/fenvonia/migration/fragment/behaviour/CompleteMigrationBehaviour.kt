/*
 * Finishes a migration by clearing legacy secure storage, logging in with the new customer's email
 * and password, and then either completing onboarding or showing an error state. On the success
 * path it saves the credentials and sets a "migration.completed" flag in the default shared
 * preferences before calling fragment.complete. An instance is built from FinishData when a finish
 * request succeeds, or from a Bundle when the fragment restores. saveInstance writes the keys that
 * the Bundle constructor and IMigrationBehaviour.restoreInstance read back.
 */
package de.fenvonia.migration.fragment.behaviour

import android.os.Bundle
import android.preference.PreferenceManager

import de.fenvonia.aping.error.KeycloakErrorSubscriber
import de.fenvonia.aping.model.auth.AuthDataValues
import de.fenvonia.aping.model.auth.LegacySecureStorage
import de.fenvonia.aping.model.auth.MigrationStatus
import de.fenvonia.core.eventbus.subscribeOnUi
import de.fenvonia.core.fragments.onboarding.OnboardingTarget
import de.fenvonia.migration.R
import de.fenvonia.migration.fragment.MigrationFragment
import de.fenvonia.migration.fragment.MigrationViewModel
import de.fenvonia.migration.fragment.viewstate.MigrationErrorViewState
import de.fenvonia.migration.fragment.viewstate.MigrationLoadingViewState
import de.fenvonia.migration.model.MigrationData
import de.fenvonia.migration.model.MigrationError

import org.koin.core.component.get
import org.koin.core.component.inject

class CompleteMigrationBehaviour(
    private val completeData: MigrationData.CompleteData,
) : IMigrationBehaviour {
    private val authDataValues: AuthDataValues by inject()
    private val viewModel: MigrationViewModel by inject()

    /**
     * Restore path. The data key must match the one saveInstance writes, and a missing entry
     * throws IllegalArgumentException rather than leaving the behaviour without data.
     */
    constructor(bundle: Bundle) : this(
        bundle.getParcelable<MigrationData.CompleteData>(
            "migration.behaviour.data",
        ) ?: throw IllegalArgumentException("Bundle does not contain data!"),
    )

    /**
     * Only newCustomerData carries over from FinishData. The token and the hal credentials are not
     * needed once the finish request has succeeded.
     */
    constructor(finishData: MigrationData.FinishData) : this(
        MigrationData.CompleteData(
            finishData.newCustomerData,
        ),
    )

    override fun invoke(fragment: MigrationFragment) {
        fragment.setViewState(MigrationLoadingViewState())
        // The old data is cleared before the login call, so it is gone even if the login below
        // fails or returns another status.
        get<LegacySecureStorage>().clearOldData()
        val email = completeData.newCustomerData.email
        val password = completeData.newCustomerData.password
        // The fragment takes the subscription through registerLifecycleForSubscription. The
        // response callbacks then touch the fragment on the UI thread via subscribeOnUi.
        fragment.registerLifecycleForSubscription(
            viewModel
                .loginUser(email, password, fragment.requireContext())
                .subscribeOnUi(
                    KeycloakErrorSubscriber(onNext = { response ->
                        if (response == MigrationStatus.NO_MIGRATION_NEEDED) {
                            // Credentials are persisted only when the login reports
                            // NO_MIGRATION_NEEDED, meaning the account is already on the new
                            // system.
                            authDataValues.saveCredentials(
                                completeData.newCustomerData.email,
                                completeData.newCustomerData.password,
                            )
                            // apply() writes the flag asynchronously, so the call does not block
                            // before complete() runs.
                            PreferenceManager.getDefaultSharedPreferences(fragment.context)
                                .edit()
                                .putBoolean(
                                    "migration.completed",
                                    true,
                                )
                                .apply()
                            fragment.complete(OnboardingTarget.MigrationSuccess)
                        } else {
                            // Any other MigrationStatus shows its own message from the fragment's
                            // resources. Stream errors fall through to onError, which shows the
                            // generic login error string instead.
                            fragment.setViewState(
                                MigrationErrorViewState(
                                    MigrationError(
                                        message = response.getMessage(fragment.resources),
                                    ),
                                ),
                            )
                        }
                    }, onError = {
                        fragment.setViewState(
                            MigrationErrorViewState(
                                MigrationError(
                                    messageRes = R.string.login_error_message,
                                ),
                            ),
                        )
                    },
                        unauthorizedEventName = { "migration_end_unauthorized" }),
                ),
        )
    }

    /**
     * Writes the COMPLETE ordinal so that restoreInstance selects this class and then its Bundle
     * constructor.
     */
    override fun saveInstance(bundle: Bundle) {
        bundle.putInt(
            "migration.behaviour.type",
            IMigrationBehaviour.MigrationBehaviourTypes.COMPLETE.ordinal,
        )
        bundle.putParcelable("migration.behaviour.data", completeData)
    }
}
