/*
 * Describes one data source inside SegmentedAdapter. The adapter sets observer and offset, reads
 * itemCount, and passes positions local to the segment.
 */
package de.fenvonia.core.segmentation

import androidx.recyclerview.widget.RecyclerView

interface IAdapterSegment {
    var observer: ISegmentObserver?
    var offset: Int
    val itemCount: Int
    fun clearSilently()
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, @AdapterPosition position: Int)
    fun getItemViewType(@AdapterPosition position: Int): Int
    fun loadMore()
    fun canLoadMore(): Boolean
}
