/*
 * Shows the outcome of a started migration: the new email, any validation errors, and either a
 * SEPA notice or a no-SEPA state, all combined into one CompoundMigrationViewState. With no SEPA
 * notice and an EMPTY error type, it moves on at once to FinishMigrationBehaviour. Otherwise it
 * stays until the companion's click handler advances to the finish step. ValidationData comes from
 * start data, from finish data paired with new errors, or from a saved Bundle.
 */
package de.fenvonia.migration.fragment.behaviour

import android.os.Bundle
import android.widget.Button
import de.fenvonia.core.util.hideKeyboard
import de.fenvonia.migration.R
import de.fenvonia.migration.fragment.MigrationFragment
import de.fenvonia.migration.fragment.viewstate.CompoundMigrationViewState
import de.fenvonia.migration.fragment.viewstate.IMigrationViewState
import de.fenvonia.migration.fragment.viewstate.NoSepaNeededViewState
import de.fenvonia.migration.fragment.viewstate.SepaViewState
import de.fenvonia.migration.fragment.viewstate.ShowEmailViewState
import de.fenvonia.migration.fragment.viewstate.ValidationErrorsViewState
import de.fenvonia.migration.model.CustomerData
import de.fenvonia.migration.model.MigrationData
import de.fenvonia.migration.model.ValidationError
import de.fenvonia.migration.model.ValidationErrorType
import de.fenvonia.migration.model.toErrorType

class ValidationMigrationBehaviour: IMigrationBehaviour {

    companion object {
        /**
         * Hides the keyboard first, then advances only if the validation button is enabled; the
         * fragment's view must exist and contain that button, since the non-null assertion throws
         * otherwise.
         */
        fun onValidationButtonClick(fragment: MigrationFragment,
                                    finishData: MigrationData.FinishData) {
            fragment.activity?.hideKeyboard(true)
            if (fragment.view?.findViewById<Button>(R.id.validation_button)!!.isEnabled) {
                fragment.setBehaviour(FinishMigrationBehaviour(finishData))
            }
        }
    }

    private val validationData: MigrationData.ValidationData

    constructor(validationData: MigrationData.ValidationData) {
        this.validationData = validationData
    }

    constructor(bundle: Bundle) {
        validationData = bundle.getParcelable("migration.behaviour.data")
                ?: throw IllegalArgumentException("Bundle does not contain data!")
    }

    constructor(startData: MigrationData.StartData, newCustomerData: CustomerData,
                validationErrors: List<ValidationError>?, sepaNotice: String?) {
        // The error type is derived from the raw list through toErrorType and stored next to it,
        // and handleMigrationResponse compares only that type.
        validationData = MigrationData.ValidationData(startData.token,
                startData.halUsername, startData.halPassword, newCustomerData,
                validationErrors, validationErrors.toErrorType(), sepaNotice)
    }

    constructor(finishData: MigrationData.FinishData, validationErrors: List<ValidationError>?,
                sepaNotice: String?) {
        // Keeps the finish step's credentials and customer data, replacing only the errors and the
        // SEPA notice with the new values.
        validationData = MigrationData.ValidationData(finishData.token,
                finishData.halUsername, finishData.halPassword, finishData.newCustomerData,
                validationErrors, validationErrors.toErrorType(), sepaNotice)
    }

    override fun invoke(fragment: MigrationFragment) {
        // Example: a null sepaNotice and an EMPTY errorType make handleMigrationResponse return
        // false, so the flow proceeds to the finish step without user input.
        val behaviourChanged = handleMigrationResponse(fragment)
        if (!behaviourChanged) {
            fragment.setBehaviour(FinishMigrationBehaviour(validationData))
        }
    }

    override fun saveInstance(bundle: Bundle) {
        bundle.putInt("migration.behaviour.type", IMigrationBehaviour.MigrationBehaviourTypes.VALIDATION.ordinal)
        // The token is not persisted with the saved state.
        validationData.token = null
        bundle.putParcelable("migration.behaviour.data", validationData)
    }

    private fun handleMigrationResponse(fragment: MigrationFragment): Boolean {
        // All three parts go to the fragment in a single setViewState call, so it receives them
        // together.
        val compoundViewState = CompoundMigrationViewState()
        compoundViewState.addViewState(ShowEmailViewState(validationData.newCustomerData.email))
        compoundViewState.addViewState(ValidationErrorsViewState(validationData))
        compoundViewState.addViewState(handleSepaMigration())
        fragment.setViewState(compoundViewState)

        // True means the user must act on a notice or on errors, so invoke leaves the behaviour
        // unchanged.
        return validationData.sepaNotice != null || validationData.errorType != ValidationErrorType.EMPTY
    }

    /**
     * A non-null notice selects the SEPA state that displays it; null selects the state for no
     * SEPA being needed.
     */
    private fun handleSepaMigration(): IMigrationViewState = when {
        validationData.sepaNotice == null -> NoSepaNeededViewState()
        else -> SepaViewState(validationData.sepaNotice)
    }
}
