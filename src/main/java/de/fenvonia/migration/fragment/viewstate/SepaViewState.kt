/*
 * Shows the validation screen with a SEPA consent checkbox whose label is the stored notice. The
 * validation button stays disabled until the box is ticked. The notice text is saved to the bundle
 * and read back from it.
 */
package de.fenvonia.migration.fragment.viewstate

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import de.fenvonia.migration.R
import de.fenvonia.migration.fragment.MigrationFragment

class SepaViewState(
    private val sepaNotice: String
) : IMigrationViewState {

    /**
     * An empty notice is used when the bundle has no SEPA_NOTICE entry.
     */
    constructor(bundle: Bundle) : this(bundle.getString(SEPA_NOTICE) ?: "")

    override val type: IMigrationViewState.MigrationViewStateTypes
        get() = IMigrationViewState.MigrationViewStateTypes.SEPA

    override fun setupView(fragment: MigrationFragment) {
        // Clearing the box on each setup means consent is never carried over and must be ticked
        // again, for example after a restore.
        fragment.view!!.findViewById<CheckBox>(R.id.sepa_check_box).isChecked = false
        fragment.view!!.findViewById<LinearLayout>(R.id.loading_container).visibility =
            View.INVISIBLE
        fragment.view!!.findViewById<ConstraintLayout>(R.id.validation_container).visibility =
            View.VISIBLE
        fragment.view!!.findViewById<ConstraintLayout>(R.id.sepa_container).visibility =
            View.VISIBLE
        fragment.view!!.findViewById<CheckBox>(R.id.sepa_check_box).text = sepaNotice
        // Starts disabled to match the cleared box, because the listener below only reacts to
        // later changes.
        fragment.view!!.findViewById<Button>(R.id.validation_button).isEnabled = false
        fragment.view!!.findViewById<CheckBox>(R.id.sepa_check_box)
            .setOnCheckedChangeListener { _, value ->
                fragment.view!!.findViewById<Button>(R.id.validation_button).isEnabled =
                    value
            }
    }

    override fun saveInstance(bundle: Bundle) {
        bundle.putString(SEPA_NOTICE, sepaNotice)
    }

    companion object {
        const val SEPA_NOTICE = "migration.sepa.notice"
    }
}
