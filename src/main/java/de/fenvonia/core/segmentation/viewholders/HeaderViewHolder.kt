/*
 * Row holder for a segment header: finds the segment_title view once at creation, and bind applies
 * the header item's color and title.
 */
package de.fenvonia.core.segmentation.viewholders

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import de.fenvonia.core.R
import de.fenvonia.core.segmentation.data.AdapterHeaderItem

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val segmentTitleView: TextView = itemView.findViewById(R.id.segment_title)

    fun bind(adapterHeaderItem: AdapterHeaderItem) {
        // The color is stored as a resource ID, so it is turned into a color value through the
        // view's context first.
        segmentTitleView.setTextColor(
            ContextCompat.getColor(segmentTitleView.context, adapterHeaderItem.textColor)
        )
        segmentTitleView.setText(adapterHeaderItem.title)
    }
}
