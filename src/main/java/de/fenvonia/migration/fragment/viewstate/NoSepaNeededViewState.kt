/*
 * Removes the SEPA section from the layout with GONE and touches no other view. Nothing is saved,
 * because this state has no data.
 */
package de.fenvonia.migration.fragment.viewstate

import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import de.fenvonia.migration.R
import de.fenvonia.migration.fragment.MigrationFragment

class NoSepaNeededViewState : IMigrationViewState {
    override fun setupView(fragment: MigrationFragment) {
        fragment.view!!
            .findViewById<ConstraintLayout>(R.id.sepa_container).visibility = View.GONE
    }

    override val type: IMigrationViewState.MigrationViewStateTypes
        get() = IMigrationViewState.MigrationViewStateTypes.NO_SEPA_NEEDED

    override fun saveInstance(bundle: Bundle) {
    }
}
