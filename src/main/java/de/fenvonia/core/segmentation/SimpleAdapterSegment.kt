/*
 * Keeps a segment's items in a list and reports each insertion or removal to its observer with the
 * affected range.
 */
package de.fenvonia.core.segmentation

import de.fenvonia.core.segmentation.data.IAdapterDataItem

abstract class SimpleAdapterSegment : IAdapterSegment {

    override var offset: Int = 0
    override var observer: ISegmentObserver? = null
    /**
     * Starts true, is set again by clearSilently and set false by finishLoading; canLoadMore
     * returns it.
     */
    private var isLoading = true

    protected val itemList = ArrayList<IAdapterDataItem>(10)

    override fun loadMore() {

    }

    override val itemCount: Int
        get() = itemList.size

    fun clear() {
        val oldSize = itemList.size
        clearSilently()
        observer?.onItemRangeRemoved(this, 0, oldSize)
    }

    override fun clearSilently() {
        isLoading = true
        itemList.clear()
    }

    protected fun addItems(newItems: List<IAdapterDataItem>) {
        val oldSize = itemList.size
        itemList.addAll(newItems)
        // With 4 items and 3 added, reports an insertion at position 4 of 3 items.
        observer?.onItemRangeInserted(this, oldSize, newItems.size)
    }

    override fun canLoadMore(): Boolean = isLoading

    protected fun finishLoading() {
        isLoading = false
    }
}
