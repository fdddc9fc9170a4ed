/*
 * Shows the loading container and hides the validation and error containers. It carries no data,
 * so the bundle constructor is not needed and saving writes nothing.
 */
package de.fenvonia.migration.fragment.viewstate

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import de.fenvonia.migration.R
import de.fenvonia.migration.fragment.MigrationFragment

class MigrationLoadingViewState : IMigrationViewState {

    override val type: IMigrationViewState.MigrationViewStateTypes
        get() = IMigrationViewState.MigrationViewStateTypes.LOADING

    /**
     * sepa_container is left as it is, so it keeps whatever visibility an earlier state gave it.
     */
    override fun setupView(fragment: MigrationFragment) {
        fragment.view!!.findViewById<LinearLayout>(R.id.loading_container).visibility =
            View.VISIBLE
        fragment.view!!.findViewById<ConstraintLayout>(R.id.validation_container).visibility =
            View.INVISIBLE
        fragment.view!!.findViewById<LinearLayout>(R.id.error_container).visibility =
            View.INVISIBLE
    }

    /**
     * Empty because restoreInstance rebuilds this state from its type alone.
     */
    override fun saveInstance(bundle: Bundle) {
    }
}
