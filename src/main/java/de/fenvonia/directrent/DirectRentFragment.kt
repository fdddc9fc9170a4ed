/*
 * Hosts the direct-rent bottom sheet and passes lifecycle events and the bike number to a
 * DirectRentController. The number comes from the fragment arguments when the view is created, and
 * from saved state later on. Both use the ARG_BIKE_NUMBER key.
 */
package de.fenvonia.directrent

import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import de.fenvonia.core.fragments.BaseBottomSheetDialogFragment

class DirectRentFragment : BaseBottomSheetDialogFragment(layoutRes = R.layout.fragment_direct_rent) {

    private val controller = DirectRentController(this, R.xml.keyboard_direct_rent)

    private var onDismissListener: (() -> Unit)? = null

    override fun getTrackingName(): String = "direct_rent"

    override fun getTheme(): Int = R.style.AppTheme_BottomSheetDialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controller.onViewCreated()
        controller.setBikeNumber(bikeNumber = arguments?.getString(ARG_BIKE_NUMBER))
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // This runs after onViewCreated, so a saved number replaces the one from the arguments.
        // Without saved state, the argument value stays.
        savedInstanceState?.getString(ARG_BIKE_NUMBER)?.let { bikeNumber ->
            controller.setBikeNumber(bikeNumber = bikeNumber) // restores last entered numbers
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ARG_BIKE_NUMBER, controller.getBikeNumber())
    }

    override fun onDestroy() {
        // Cleared here so the destroyed fragment no longer holds the caller's lambda.
        onDismissListener = null
        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The caller's listener runs before the base class finishes the dismissal.
        onDismissListener?.invoke()
        super.onDismiss(dialog)
    }

    fun setDismissListener(onDismissListener: (() -> Unit)?) {
        this.onDismissListener = onDismissListener
    }

    companion object {
        const val ARG_BIKE_NUMBER = "bike_number"
        const val ARG_REVEAL_ANIMATION = "reveal_animation"
    }
}
