/*
 * Opens the camera rent screen as a dialog fragment over the given activity. It first sets the
 * fragment's arguments to a reveal animation setting built from the tapped view.
 */
package de.fenvonia.camerarent.action

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import de.fenvonia.camerarent.CameraRentFragment
import de.fenvonia.directrent.animation.RevealAnimationSetting
import de.fenvonia.directrent.action.ShowRentAction

class ShowCameraRentAction(private val cameraRentFragment: CameraRentFragment) : ShowRentAction {
    override fun showRent(activity: AppCompatActivity, origin: View) {
        // The screen is revealed from the origin; the fragment reads the setting in onCreate.
        cameraRentFragment.arguments = Bundle().apply {
            putParcelable("reveal_animation", RevealAnimationSetting(origin))
        }
        // The tag names this dialog in the activity's fragment manager.
        cameraRentFragment.show(activity.supportFragmentManager, "CameraRentFragment")
    }
}
