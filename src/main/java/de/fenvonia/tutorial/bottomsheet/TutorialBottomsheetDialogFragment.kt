/*
 * Shows a bottom sheet that offers one tutorial button per TutorialSlideType for an optional
 * rental object. The object comes from the show() arguments or from saved state in onCreate, is
 * written back in onSaveInstanceState, and feeds both the sheet title and every button. Each
 * button opens TutorialDialogFragment for its type and then closes the sheet.
 */
package de.fenvonia.tutorial.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import de.fenvonia.aping.model.search.rentalobject.RentalObject
import de.fenvonia.core.navigation.INavigableFragment
import de.fenvonia.core.util.setLimitedOnClickListener
import de.fenvonia.tutorial.R
import de.fenvonia.tutorial.fragment.TutorialDialogFragment
import de.fenvonia.tutorial.fragment.model.TutorialSlideType

class TutorialBottomsheetDialogFragment : BottomSheetDialogFragment(), INavigableFragment {

    private var rentalObject: RentalObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins over the arguments; when neither holds an object it stays null, the
        // title falls back to the bike string and null is passed on to the tutorial.
        rentalObject = savedInstanceState?.getParcelable(PARCELABLE_BIKE_KEY)
            ?: arguments?.getParcelable(ARG_BIKE_KEY)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dialogView = inflater.inflate(R.layout.fragment_tutorial_bottomsheet, container, false)

        dialogView.findViewById<TextView>(R.id.tutorial_bottomsheet_title).text =
            getString(R.string.tutorial_bottomsheet_title, rentalObject?.name ?: getString(R.string.bike))

        val buttonContainer =
            dialogView.findViewById<ElasticFlexboxLayout>(R.id.tutorial_buttons_layout)
        // Buttons follow the enum's declaration order. Inflating with the container as parent but
        // without attaching gives each item the container's own layout params, which
        // ElasticFlexboxLayout.addView casts before it recomputes the line breaks on every add.
        TutorialSlideType.values().forEach { type ->
            val itemView =
                inflater.inflate(R.layout.item_tutorial_button, buttonContainer, false).apply {
                    findViewById<ImageView>(R.id.item_tutorial_icon).setImageResource(type.bottomSheetIcon)
                    findViewById<TextView>(R.id.item_tutorial_text).text = getString(type.buttonTitle)
                    this.setLimitedOnClickListener {
                        // With no fragment manager no tutorial opens, but the sheet is still
                        // dismissed.
                        fragmentManager?.let {
                            TutorialDialogFragment.show(it, type, rentalObject)
                        }
                        dismissAllowingStateLoss()
                    }
                }

            buttonContainer.addView(itemView)
        }

        return dialogView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only a present object is saved; otherwise onCreate falls back to the arguments again.
        rentalObject?.let { outState.putParcelable(PARCELABLE_BIKE_KEY, it) }
        super.onSaveInstanceState(outState)
    }

    override fun getTrackingName() = "bike_help_dialog"

    companion object {
        private const val ARG_BIKE_KEY = "tutorial.bottomsheet.bike"
        private const val PARCELABLE_BIKE_KEY = "tutorial.bottomsheet.instance.bike"
        fun show(fragmentManager: FragmentManager, bikeObject: RentalObject?) {
            val dialogFragment =
                TutorialBottomsheetDialogFragment().apply {
                    arguments = Bundle().apply {
                        bikeObject?.let { putParcelable(ARG_BIKE_KEY, it) }
                    }
                }
            dialogFragment.show(fragmentManager, "TutorialBottomsheet")
        }
    }
}
