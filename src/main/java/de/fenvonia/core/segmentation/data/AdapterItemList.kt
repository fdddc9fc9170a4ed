/*
 * Keeps one segment's rows: a header at index 0, then entries, a loading marker or an empty
 * placeholder. Each change is applied to the backing ArrayList and then reported to the segment's
 * observer as positions inside this segment, which happens only when an observer is set. The
 * marker rows are swapped out as content arrives: addItems drops loading and empty rows before
 * appending, and replace rebuilds the list from just the header.
 */
package de.fenvonia.core.segmentation.data

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import de.fenvonia.core.segmentation.IAdapterSegment
import de.fenvonia.core.segmentation.ISegmentObserver
import org.koin.core.component.KoinComponent

internal class AdapterItemList(
        @StringRes private var headerTitle: Int,
        @ColorRes private var headerTextColor: Int,
        @StringRes private var emptyMessage: Int,
        private val segment: IAdapterSegment) : ArrayList<IAdapterDataItem>(), KoinComponent {

    private val headerItem = AdapterHeaderItem(headerTitle, headerTextColor)
    private val loadingItem = AdapterLoadingItem

    /**
     * These first two rows are added without notifying the observer.
     */
    init {
        add(headerItem)
        add(loadingItem)
    }

    /**
     * Counts only real entries, so a list of just header, loading or empty rows reports empty.
     */
    override fun isEmpty(): Boolean {
        val filteredList = this.filterNot {
            it is AdapterHeaderItem
                    || it is AdapterLoadingItem
                    || it is AdapterEmptyItem
        }
        return filteredList.isEmpty()
    }

    fun removeLoadingItem() {
        val currentLoadingItems = this.filterIsInstance<AdapterLoadingItem>()
        if (currentLoadingItems.isNotEmpty()) {
            // The position is read before removal so the observer gets the index the row held.
            val position = this.indexOf(loadingItem)
            this.remove(loadingItem)
            segment.observer?.onItemRangeRemoved(segment, position, 1)
        }
    }

    fun replace(bookings: List<IAdapterDataItem>) {
        clearAndAddHeader()
        this.addAll(bookings)
        // Entries start at position 1 because clearAndAddHeader leaves only the header at 0; no
        // loading row is added back.
        segment.observer?.onItemRangeInserted(segment, 1, bookings.size)
        segment.observer?.onItemRangeChanged(segment, 1, bookings.size)
    }

    fun addItem(item: IAdapterDataItem) {
        // Size before adding equals the new row's index, e.g. header plus 2 entries gives 3.
        val startPosition = size
        this.add(item)
        segment.observer?.onItemRangeInserted(segment, startPosition, 1)
        segment.observer?.onItemRangeChanged(segment, startPosition, 1)
    }

    /**
     * Empty input changes nothing, so a loading row stays in place.
     */
    fun addItems(items: List<IAdapterDataItem>) {
        if (items.isNotEmpty()) {
            removeLoadingItem()
            removeEmptyItems()

            // Taken after the marker rows are gone, so the reported range matches where the new
            // items land.
            val startPosition = size

            this.addAll(items)

            segment.observer?.onItemRangeInserted(segment, startPosition, items.size)
            segment.observer?.onItemRangeChanged(segment, startPosition, items.size)
        }
    }

    fun removeEmptyItems() {
        val emptyListItems = this.filterIsInstance<AdapterEmptyItem>()

        // Each removal gets its own index, taken after earlier removals, so the reported positions
        // stay consistent.
        emptyListItems.forEach {
            val position = this.indexOf(it)
            this.remove(it)
            segment.observer?.onItemRangeRemoved(segment, position, 1)
        }
    }

    fun createEmptyEntry() {
        val startPosition = size
        this.add(AdapterEmptyItem(emptyMessage))
        segment.observer?.onItemRangeInserted(segment, startPosition, 1)
        segment.observer?.onItemRangeChanged(segment, startPosition, 1)
    }

    fun clearAndAddHeader() {
        val startPosition = size
        this.clear()
        this.add(headerItem)
        // Reports every old row gone from 0, e.g. header plus 3 entries gives a 4-row removal,
        // then the new header inserted at 0.
        segment.observer?.onItemRangeRemoved(segment, 0, startPosition)
        segment.observer?.onItemRangeInserted(segment, 0, 1)
    }

    fun addLoadingItem() {
        this.addItem(loadingItem)
    }
}
