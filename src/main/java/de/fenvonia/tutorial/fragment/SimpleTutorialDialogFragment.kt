package de.fenvonia.tutorial.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.fenvonia.tutorial.R

/**
 * The layout root must be a ViewGroup, because the confirm buttons are appended to it as the last
 * child. The layout goes in the arguments, so a restored dialog (no-argument constructor) keeps it.
 */
internal class SimpleTutorialDialogFragment() : DialogFragment() {

    constructor(@LayoutRes layoutRes: Int) : this() {
        arguments = Bundle().apply { putInt(LAYOUT_RES, layoutRes) }
    }

    private val layoutRes: Int get() = requireArguments().getInt(LAYOUT_RES)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: AlertDialog? = activity?.run {
            val inflater = requireActivity().layoutInflater

            val buttonsLayout = inflater.inflate(R.layout.dialog_tutorial_buttons, null)
            buttonsLayout.findViewById<Button>(R.id.tutorial_confirmButton).setOnClickListener {
                dismiss()
            }

            val viewContainer =
                (inflater.inflate(layoutRes, null) as ViewGroup).apply {
                    addView(buttonsLayout)
                }

            AlertDialog.Builder(this).setView(viewContainer).create()
        }
        // Throws when the fragment is not attached to an activity.
        return dialog ?: throw IllegalStateException("Activity cannot be null")
    }

    companion object {
        private const val LAYOUT_RES = "tutorial.simple.layout"
    }
}
