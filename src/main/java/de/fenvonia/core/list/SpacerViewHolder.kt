/*
 * Sets a spacer row's height from a dimension resource; id 0 gives zero height, and reassigning
 * the params applies it.
 */
package de.fenvonia.core.list

import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

class SpacerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun set(@DimenRes heightRes: Int) {
        val params = itemView.layoutParams
        params.height =
            if (heightRes != 0) itemView.resources.getDimensionPixelSize(heightRes) else 0
        itemView.layoutParams = params
    }
}
