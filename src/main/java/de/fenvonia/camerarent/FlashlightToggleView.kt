/*
 * An image button that keeps an on/off flashlight flag and reports each change to one listener; it
 * does not drive the camera itself. On devices without a camera flash it hides itself and takes no
 * clicks, except in the layout editor. A click flips the flag, swaps the icon and calls the
 * listener. Save wraps the superclass state and the flag in a Bundle, and restore unwraps both and
 * reports the restored flag again.
 */
package de.fenvonia.camerarent

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import de.fenvonia.core.util.setLimitedOnClickListener

/**
 * A view toggling a platform supported flashlight.
 */
class FlashlightToggleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var isFlashlightOn: Boolean = false
    /**
     * Replacing the listener does not call it with the current flag; it hears only later clicks
     * and restores.
     */
    private var flashlightToggleListener: (Boolean) -> Unit = {}

    init {
        // In the layout editor the view stays visible even when no flash is reported.
        if (!hasFlash() && !isInEditMode) {
            visibility = View.GONE
        } else {
            // The click listener is set only here, so a hidden view's flag changes only through
            // restore.
            setLimitedOnClickListener {
                isFlashlightOn = !isFlashlightOn
                updateFlashlightState()
            }
        }
    }

    //region Functions
    fun setFlashlightToggleListener(listener: (Boolean) -> Unit) {
        flashlightToggleListener = listener
    }
    //endregion

    //region Lifecycle
    override fun onRestoreInstanceState(state: Parcelable?) {
        // A state that is not a Bundle goes to the superclass unchanged, and the flag keeps its
        // value.
        if (state !is Bundle) {
            super.onRestoreInstanceState(state)
        } else {
            super.onRestoreInstanceState(state.getParcelable(key_super_instance_state))

            isFlashlightOn = state.getBoolean(key_flashlight_toggle_state)
        }
        // Runs on both paths, so after every restore the icon matches the flag and the listener is
        // called, even when the flag is off.
        updateFlashlightState()
    }

    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            putParcelable(key_super_instance_state, super.onSaveInstanceState())
            putBoolean(key_flashlight_toggle_state, isFlashlightOn)
        }
    }
    //endregion

    //region Helper
    private fun updateFlashlightState() {
        setImageResource(if (isFlashlightOn) R.drawable.ic_flashlight else R.drawable.ic_flashlight_off)
        flashlightToggleListener.invoke(isFlashlightOn)
    }

    private fun hasFlash(): Boolean {
        return context.applicationContext.packageManager
            .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }
    //endregion

    companion object {
        private const val key_super_instance_state = "camera.flashlight.super"
        private const val key_flashlight_toggle_state = "camera.flashlight.toggle"
    }
}
