/*
 * Drives the migration screen for the state in which the entered login data failed validation.
 * setupView resets the shared containers and shows the first error message for each field, then
 * showValidationFields narrows which inputs are visible according to errorType and wires the
 * keyboard actions and the validation button. Every submit path reads the current widget text
 * through getFinishData at the moment of the event and passes it to
 * ValidationMigrationBehaviour.onValidationButtonClick. The state survives recreation:
 * saveInstance writes validationData into a Bundle, and the Bundle constructor reads it back under
 * the same key.
 */
package de.fenvonia.migration.fragment.viewstate

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import de.fenvonia.core.util.setImeAction
import de.fenvonia.core.util.setLimitedOnClickListener
import de.fenvonia.migration.R
import de.fenvonia.migration.fragment.MigrationFragment
import de.fenvonia.migration.fragment.behaviour.ValidationMigrationBehaviour
import de.fenvonia.migration.model.CustomerData
import de.fenvonia.migration.model.MigrationData
import de.fenvonia.migration.model.ValidationErrorType
import de.fenvonia.migration.model.type.Field

class ValidationErrorsViewState(private val validationData: MigrationData.ValidationData) :
    IMigrationViewState {

    /**
     * Restores the state written by saveInstance. A missing key throws IllegalArgumentException
     * instead of building a state with no data.
     */
    constructor(bundle: Bundle) : this(
        bundle.getParcelable<MigrationData.ValidationData>(VALIDATION_DATA)
            ?: throw IllegalArgumentException(BUNDLE_ERROR)
    )

    override fun setupView(fragment: MigrationFragment) {
        // Only the first error for each field is shown. If validationErrors is null or has no
        // EMAIL entry, the error becomes null, which clears any message left from an earlier
        // state.
        fragment.view!!.findViewById<TextInputLayout>(R.id.email_input_layout).error =
            validationData.validationErrors?.firstOrNull { error ->
                error.field == Field.EMAIL
            }?.errorMessage
        fragment.view!!.findViewById<TextInputLayout>(R.id.password_input_layout).error =
            validationData.validationErrors?.firstOrNull { error ->
                error.field == Field.PASSWORD
            }?.errorMessage
        // These lines set the baseline visibility first. showValidationFields runs afterwards and
        // overrides it per error type, so this order matters: for EMAIL, the password layout made
        // VISIBLE here ends up GONE.
        fragment.view!!.findViewById<LinearLayout>(R.id.loading_container).visibility =
            View.INVISIBLE
        fragment.view!!.findViewById<ConstraintLayout>(R.id.validation_container).visibility =
            View.VISIBLE
        fragment.view!!.findViewById<ConstraintLayout>(R.id.login_data_container).visibility =
            View.VISIBLE
        fragment.view!!.findViewById<TextInputLayout>(R.id.email_input_layout).visibility =
            View.VISIBLE
        fragment.view!!.findViewById<TextInputLayout>(R.id.password_input_layout).visibility =
            View.VISIBLE
        fragment.view!!.findViewById<LinearLayout>(R.id.error_container).visibility =
            View.INVISIBLE
        showValidationFields(fragment)
    }

    private fun showValidationFields(fragment: MigrationFragment) {
        when (validationData.errorType) {
            // EMPTY removes the whole login data block. Only the validation button, wired below,
            // stays active.
            ValidationErrorType.EMPTY -> {
                // fail safe, no data to verify
                fragment.view!!.findViewById<ConstraintLayout>(R.id.login_data_container).visibility =
                    View.GONE
            }
            // The email is shown read-only in email_text_view, and getFinishData then takes the
            // email from that view.
            ValidationErrorType.PASSWORD -> {
                fragment.view!!.findViewById<TextInputLayout>(R.id.email_input_layout).visibility =
                    View.INVISIBLE
                fragment.view!!.findViewById<TextView>(R.id.email_text_view).visibility =
                    View.VISIBLE
                fragment.view!!.findViewById<TextInputLayout>(R.id.password_input_layout).visibility =
                    View.VISIBLE
                // IME_ACTION_DONE makes the keyboard offer a done action, which the setImeAction
                // handler below turns into a submit.
                fragment.view!!.findViewById<TextInputEditText>(R.id.password).imeOptions =
                    EditorInfo.IME_ACTION_DONE
                fragment.view!!.findViewById<EditText>(R.id.password).setImeAction {
                    ValidationMigrationBehaviour.onValidationButtonClick(fragment, getFinishData(fragment))
                }
            }
            // The password layout is GONE here. Unless the hidden field still holds non-blank
            // text, getFinishData falls back to newCustomerData.password.
            ValidationErrorType.EMAIL -> {
                fragment.view!!.findViewById<TextInputLayout>(R.id.email_input_layout).visibility =
                    View.VISIBLE
                fragment.view!!.findViewById<TextView>(R.id.email_text_view).visibility =
                    View.INVISIBLE
                fragment.view!!.findViewById<TextInputLayout>(R.id.password_input_layout).visibility =
                    View.GONE
                fragment.view!!.findViewById<TextInputEditText>(R.id.email).imeOptions =
                    EditorInfo.IME_ACTION_DONE
                fragment.view!!.findViewById<EditText>(R.id.email).setImeAction {
                    ValidationMigrationBehaviour.onValidationButtonClick(fragment, getFinishData(fragment))
                }
            }
            ValidationErrorType.BOTH -> {
                fragment.view!!.findViewById<TextInputLayout>(R.id.email_input_layout).visibility =
                    View.VISIBLE
                fragment.view!!.findViewById<TextView>(R.id.email_text_view).visibility =
                    View.INVISIBLE
                fragment.view!!.findViewById<TextInputLayout>(R.id.password_input_layout).visibility =
                    View.VISIBLE
                // With both fields editable, the email's keyboard action only moves focus to the
                // password field. Only the password action submits.
                fragment.view!!.findViewById<EditText>(R.id.email).setImeAction {
                    fragment.view!!.findViewById<TextInputEditText>(R.id.password).requestFocus()
                }
                fragment.view!!.findViewById<TextInputEditText>(R.id.password).imeOptions =
                    EditorInfo.IME_ACTION_DONE
                fragment.view!!.findViewById<EditText>(R.id.password).setImeAction {
                    ValidationMigrationBehaviour.onValidationButtonClick(fragment, getFinishData(fragment))
                }
            }
        }
        // The listener is registered after the when, so the button can submit under every error
        // type, EMPTY included.
        fragment.view!!.findViewById<View>(R.id.validation_button).setLimitedOnClickListener {
            ValidationMigrationBehaviour.onValidationButtonClick(fragment, getFinishData(fragment))
        }
    }

    /**
     * Returns null for null, empty or whitespace-only text. For example, "   " gives null, which
     * makes getFinishData use the stored password.
     */
    private fun getPasswordValue(fragment: MigrationFragment): String? {
        return fragment.view!!.findViewById<TextInputEditText>(R.id.password).text
            ?.takeIf { inputText -> inputText.isNotBlank() }
            ?.toString()
    }

    /**
     * Uses the same VALIDATION_DATA key that the Bundle constructor reads.
     */
    override fun saveInstance(bundle: Bundle) {
        bundle.putParcelable(VALIDATION_DATA, validationData)
    }

    override val type = IMigrationViewState.MigrationViewStateTypes.VALIDATION_ERRORS

    companion object {
        private const val VALIDATION_DATA = "migration.validation.data"
        private const val BUNDLE_ERROR = "Bundle does not contain data!"
    }

    /**
     * Builds the request from the screen, not from the stored data: in EMAIL and BOTH modes the
     * email comes from the email input the user edits, otherwise from email_text_view's text. A
     * blank or empty password field falls back to newCustomerData.password.
     */
    internal fun getFinishData(
        fragment: MigrationFragment
    ) = MigrationData.FinishData(
        token = validationData.token,
        halUsername = validationData.halUsername,
        halPassword = validationData.halPassword,
        newCustomerData = CustomerData(
            email = fragment.view!!.findViewById<TextView>(
                when (validationData.errorType) {
                    // Looking the view up as a TextView works for both ids, because EditText
                    // extends TextView.
                    ValidationErrorType.EMAIL, ValidationErrorType.BOTH -> R.id.email
                    else -> R.id.email_text_view
                }
            ).text.toString(),
            password = getPasswordValue(fragment)
                ?: validationData.newCustomerData.password,
            sepaMandateReference = validationData.newCustomerData.sepaMandateReference
        )
    )
}
