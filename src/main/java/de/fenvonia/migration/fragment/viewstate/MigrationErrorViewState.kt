/*
 * Shows a failure screen. It hides the loading and validation containers, shows the error
 * container with the message text, and wires retry and cancel buttons. The message is written to
 * the bundle as a Parcelable and read back from it, and MigrationError() is used when the bundle
 * has none.
 */
package de.fenvonia.migration.fragment.viewstate

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.migration.R
import de.fenvonia.migration.fragment.MigrationFragment
import de.fenvonia.migration.model.MigrationError

class MigrationErrorViewState(
    private val error: IFormattedMessage
) : IMigrationViewState {

    /**
     * A bundle without ERROR_MESSAGE still yields a state, using a new MigrationError() as its
     * message.
     */
    constructor(bundle: Bundle) : this(bundle.getParcelable(ERROR_MESSAGE) ?: MigrationError())

    override val type: IMigrationViewState.MigrationViewStateTypes
        get() = IMigrationViewState.MigrationViewStateTypes.ERROR

    /**
     * Every view!! throws if this runs while the fragment has no view. INVISIBLE keeps the hidden
     * containers' layout space, unlike GONE.
     */
    override fun setupView(fragment: MigrationFragment) {
        fragment.view!!.findViewById<LinearLayout>(R.id.loading_container).visibility =
            View.INVISIBLE
        fragment.view!!.findViewById<ConstraintLayout>(R.id.validation_container).visibility =
            View.INVISIBLE
        fragment.view!!.findViewById<LinearLayout>(R.id.error_container).visibility =
            View.VISIBLE
        // The message is resolved against the fragment's resources on each setupView call, not
        // when the state is created.
        fragment.view!!.findViewById<TextView>(R.id.error_text).text =
            error.getMessage(fragment.resources)
        fragment.view!!.findViewById<Button>(R.id.error_button).setOnClickListener {
            fragment.retry()
        }
        fragment.view!!.findViewById<Button>(R.id.cancel_button).setOnClickListener {
            // When the fragment has no activity, the safe call makes the cancel tap do nothing.
            fragment.activity?.onBackPressed()
        }
    }

    override fun saveInstance(bundle: Bundle) {
        bundle.putParcelable(ERROR_MESSAGE, error)
    }

    companion object {
        const val ERROR_MESSAGE = "migration.error.view.message"
    }

}
