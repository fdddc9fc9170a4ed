/*
 * Puts the stored email address into both a read-only text view and the editable email field. The
 * address is saved under EMAIL and read back from it, with an empty string when it is missing.
 */
package de.fenvonia.migration.fragment.viewstate

import android.os.Bundle
import android.widget.TextView

import com.google.android.material.textfield.TextInputEditText

import de.fenvonia.migration.R
import de.fenvonia.migration.fragment.MigrationFragment

class ShowEmailViewState(
    private val email: String
) : IMigrationViewState {

    constructor(bundle: Bundle) : this(bundle.getString(EMAIL) ?: "")

    override val type: IMigrationViewState.MigrationViewStateTypes
        get() = IMigrationViewState.MigrationViewStateTypes.SHOW_EMAIL

    override fun setupView(fragment: MigrationFragment) {
        fragment.view!!.findViewById<TextView>(R.id.email_text_view).text = email
        // setText replaces anything typed into the field with the stored address each time
        // setupView runs.
        fragment.view!!.findViewById<TextInputEditText>(R.id.email).setText(email)
    }

    override fun saveInstance(bundle: Bundle) {
        bundle.putString(EMAIL, email)
    }

    companion object {
        const val EMAIL = "migration.email"
    }
}
