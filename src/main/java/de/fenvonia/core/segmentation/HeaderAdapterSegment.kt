package de.fenvonia.core.segmentation

import androidx.recyclerview.widget.RecyclerView

/**
 * [IAdapterSegment] that returns one empty ViewHolder as the header for the adapter that it is
 * used on.
 */
class HeaderAdapterSegment : IAdapterSegment {
    /**
     * Receives no notifications from this segment, since it never changes.
     */
    override var observer: ISegmentObserver? = null
    override var offset = 0
    /**
     * Always exactly one row, so later segments start at offset one.
     */
    override val itemCount = 1

    override fun clearSilently() {
        // nothing to clear
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // just the header
    }

    /**
     * Fixed view type for the header row; keep it distinct from the types of other segments.
     */
    override fun getItemViewType(position: Int): Int = -1

    override fun loadMore() = Unit

    override fun canLoadMore(): Boolean = false
}
