/*
 * Shows a dialog saying that location is turned off, and signals completion when the dialog goes
 * away. A feature toggle picks one of two layouts. One has an activate button that opens the
 * system location settings. The other has only an OK button. However the dialog closes, onDismiss
 * calls complete(), so whatever waits on this fragment can continue.
 */
package de.fenvonia.core.location

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import de.fenvonia.core.R
import de.fenvonia.core.application.FeatureToggle
import de.fenvonia.core.eventbus.CloseBookingsBus
import de.fenvonia.core.fragments.CompletableDialogFragment
import de.fenvonia.core.util.getAlertDialogBuilder
import org.koin.android.ext.android.inject

class LocationDisabledFragment : CompletableDialogFragment() {

    private val featureToggle: FeatureToggle by inject()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()

        val builder = when {
            // The toggle is read each time the dialog is built. On the activate path, the bookings
            // close bus is sent to right after the settings screen is launched.
            featureToggle.showNewDisabledGpsDialog -> {
                context.getAlertDialogBuilder()
                        .setPositiveButton(R.string.activate) { _, _ ->
                            startActivity(Intent().setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                            CloseBookingsBus.send(Unit)
                        }
                        .setNeutralButton(R.string.cancel, null)
                        .setTitle(R.string.error)
                        .setMessage(R.string.location_disabled_message)
            }
            else -> {
                context.getAlertDialogBuilder()
                        .setPositiveButton(R.string.util_ok, null)
                        .setTitle(R.string.location_disabled_title)
                        .setMessage(R.string.location_disabled_message)
            }
        }

        // Both layouts can be closed with back or an outside tap, and every way of closing ends in
        // onDismiss.
        return builder.create().apply {
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
    }

    // region Lifecycle

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        complete()
    }

    // endregion

    // region Tracking

    override fun getTrackingName(): String? = "location_dialog"

    // endregion
}
