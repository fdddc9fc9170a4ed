/*
 * Builds a status dialog that shows a message from values kept in its fragment arguments.
 * newInstance writes the title, message, button text resource, animation resource, tracking name
 * and optional table rows into a Bundle under the private keys. getStartingState reads them back
 * into a MessageDialogState when the dialog starts. Because the values live in the arguments, they
 * survive the system recreating the fragment.
 */
package de.fenvonia.bookings.dialog

import android.os.Bundle

import androidx.annotation.RawRes
import androidx.annotation.StringRes

import de.fenvonia.core.views.StatusDialogFragment
import de.fenvonia.core.views.dialog.adapter.TableFactory.TableColumnData
import de.fenvonia.core.views.dialog.state.DialogState

class MessageStatusDialogFragment : StatusDialogFragment() {

    override fun getTrackingName(): String? {
        return arguments?.getString(MESSAGE_TRACKING_NAME_KEY)
    }

    /**
     * Missing strings become empty strings. The -1 fallbacks apply only when no arguments Bundle
     * is set at all, because getInt on a present Bundle returns 0 for an absent key.
     */
    override fun getStartingState(): DialogState {
        val title = arguments?.getString(MESSAGE_TITLE_KEY) ?: ""
        val message = arguments?.getString(MESSAGE_KEY) ?: ""
        val positiveButtonTextResId = arguments?.getInt(MESSAGE_POSITIVE_BUTTON_KEY) ?: -1
        val animation = arguments?.getInt(MESSAGE_ANIMATION_KEY) ?: -1
        val tableData: ArrayList<TableColumnData>? =
            arguments?.getParcelableArrayList(MESSAGE_TABLE_DATA_KEY)
        return DialogState.MessageDialogState(
            title = title,
            message = message,
            positiveButtonText = getString(positiveButtonTextResId),
            animation = animation,
            tableColumnRowData = tableData
        )
    }

    companion object {

        fun newInstance(
            title: String,
            message: String,
            @StringRes positiveButtonText: Int,
            @RawRes animation: Int,
            trackingName: String?,
            tableData: List<TableColumnData>? = null
        ): StatusDialogFragment {
            val fragment = MessageStatusDialogFragment()
            fragment.arguments = Bundle().apply {
                putString(MESSAGE_TITLE_KEY, title)
                putString(MESSAGE_KEY, message)
                putInt(MESSAGE_POSITIVE_BUTTON_KEY, positiveButtonText)
                putInt(MESSAGE_ANIMATION_KEY, animation)
                putString(MESSAGE_TRACKING_NAME_KEY, trackingName)
                // The table key is written only when rows are given, so getParcelableArrayList
                // later returns null and the state has no table.
                if (tableData != null) {
                    putParcelableArrayList(MESSAGE_TABLE_DATA_KEY, ArrayList(tableData))
                }
            }

            return fragment
        }

        private const val MESSAGE_TITLE_KEY =
            "MessageStatusDialogFragment.title"
        private const val MESSAGE_KEY =
            "MessageStatusDialogFragment.message"
        private const val MESSAGE_POSITIVE_BUTTON_KEY =
            "MessageStatusDialogFragment.positive.text"
        private const val MESSAGE_ANIMATION_KEY =
            "MessageStatusDialogFragment.animation"
        private const val MESSAGE_TABLE_DATA_KEY =
            "MessageStatusDialogFragment.table_data"
        private const val MESSAGE_TRACKING_NAME_KEY =
            "MessageStatusDialogFragment.tracking.name"
    }

}
