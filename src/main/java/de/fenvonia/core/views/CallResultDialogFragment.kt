/*
 * A status dialog that opens in its loading state, showing the title and message string ids that
 * newInstance stored in its arguments.
 */
package de.fenvonia.core.views

import android.os.Bundle
import androidx.annotation.StringRes
import de.fenvonia.core.views.dialog.state.DialogState

class CallResultDialogFragment : StatusDialogFragment() {

    override fun getTrackingName(): String? {
        return null
    }

    override fun getStartingState(): DialogState {
        // Each id is null only when the arguments are missing. A key absent from existing
        // arguments yields 0.
        return DialogState.LoadingDialogState(
            arguments?.getInt(BUNDLE_KEY_TITLE_ID),
            arguments?.getInt(BUNDLE_KEY_MESSAGE_ID)
        )
    }

    companion object {
        private const val BUNDLE_KEY_TITLE_ID = "CallResultDialogFragment.title"
        private const val BUNDLE_KEY_MESSAGE_ID = "CallResultDialogFragment.message"

        fun newInstance(@StringRes title: Int, @StringRes message: Int): StatusDialogFragment {
            val callResultDialogFragment = CallResultDialogFragment()
            // Keeping the ids in the arguments bundle lets them survive the fragment being
            // recreated.
            val args = Bundle()
            args.putInt(BUNDLE_KEY_TITLE_ID, title)
            args.putInt(BUNDLE_KEY_MESSAGE_ID, message)
            callResultDialogFragment.arguments = args
            return callResultDialogFragment
        }
    }
}
