/*
 * Row holder for the empty placeholder: looks up the empty_text view once at creation, then bind
 * sets its text from a string resource.
 */
package de.fenvonia.core.segmentation.viewholders

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import de.fenvonia.core.R

class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val emptyTextView: TextView = itemView.findViewById(R.id.empty_text)

    fun bind(@StringRes emptyText: Int) {
        emptyTextView.setText(emptyText)
    }
}
