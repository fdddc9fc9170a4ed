/*
 * Shows a cancelable alert explaining the camera permission and reports completion once it goes
 * away. complete() is called from onDismiss, and the OK handler does nothing itself. So tapping
 * OK, pressing back or touching outside all end the step the same way.
 */
package de.fenvonia.camerarent.permissions

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import de.fenvonia.core.R
import de.fenvonia.core.fragments.CompletableDialogFragment
import de.fenvonia.core.util.getAlertDialogBuilder

class CameraPermissionsRationaleFragment: CompletableDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return requireContext().getAlertDialogBuilder()
                .setPositiveButton(R.string.util_ok) { _, _ -> }
                .setTitle(R.string.camera_permission_title)
                .setMessage(R.string.camera_permission_message)
                .create().apply {
                    setCanceledOnTouchOutside(true)
                    setCancelable(true)
                }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The base dismissal runs before complete(), so the fragment has finished closing when the
        // completion listener fires.
        super.onDismiss(dialog)

        complete()
    }

    override fun getTrackingName(): String? {
        return "permission_camera"
    }
}
