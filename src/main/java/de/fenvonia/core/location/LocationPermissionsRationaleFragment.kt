/*
 * Explains why location permission is needed in a dialog with one button, and reports completion
 * when the dialog closes.
 */
package de.fenvonia.core.location

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import de.fenvonia.core.R
import de.fenvonia.core.fragments.CompletableDialogFragment
import de.fenvonia.core.util.getAlertDialogBuilder

class LocationPermissionsRationaleFragment : CompletableDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()

        val builder = context.getAlertDialogBuilder()
                .setPositiveButton(R.string.util_ok) { _, _ -> }
                .setTitle(R.string.location_permission_title)
                .setMessage(R.string.location_permission_message)

        return builder.create().apply {
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
    }

    override fun getTrackingName(): String? = "permission_location"

    /**
     * Every way of closing ends here, so complete() runs whether the button, back or an outside
     * tap closed the dialog.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        complete()
    }
}
