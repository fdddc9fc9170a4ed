/*
 * Receives change reports from a segment, with positions relative to that segment.
 * SegmentedAdapter turns them into adapter positions on the main thread.
 */
package de.fenvonia.core.segmentation

import de.fenvonia.core.util.IFormattedMessage

interface ISegmentObserver {
    fun onItemRangeInserted(segment: IAdapterSegment, @AdapterPosition positionStart: Int, itemCount: Int)
    fun onItemRangeChanged(segment: IAdapterSegment, @AdapterPosition positionStart: Int, itemCount: Int)
    fun onItemRangeRemoved(segment: IAdapterSegment, @AdapterPosition positionStart: Int, itemCount: Int)
    fun onLoadingFinished(segment: IAdapterSegment)
    fun onError(message: IFormattedMessage)
}
