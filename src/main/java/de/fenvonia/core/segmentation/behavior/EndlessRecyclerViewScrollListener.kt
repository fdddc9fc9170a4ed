package de.fenvonia.core.segmentation.behavior

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A EndlessRecyclerViewScrollListener provides load more
 * functionality to RecyclerView implementations.
 * When the end of the list is reached within the visible threshold
 * this listener triggers loading more items via onLoadMore.
 */
abstract class EndlessRecyclerViewScrollListener(layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    /**
     * Typed as the base LayoutManager so onScrolled can branch on the concrete subclass; the
     * constructor only accepts LinearLayoutManager.
     */
    private val mLayoutManager: RecyclerView.LayoutManager = layoutManager
    /**
     * Guards against firing onLoadMore again while a load is running; cleared only by
     * completeLoading.
     */
    private val loading = AtomicBoolean(false)
    private var visibleThreshold = 2

    // helper method: extracts last visible item from layout manager
    private fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        var maxSize = 0
        for (i in lastVisibleItemPositions.indices) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i]
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i]
            }
        }
        return maxSize
    }

    /**
     * This method is called after the scroll has been performed
     *
     * @param recyclerView RecyclerView
     * @param dx           Difference in x to scroll position
     * @param dy           Difference in y to scroll position
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        var lastVisibleItemPosition = 0
        val totalItemCount: Int = mLayoutManager.itemCount

        lastVisibleItemPosition = if (mLayoutManager is StaggeredGridLayoutManager) {
            val lastVisibleItemPositions = mLayoutManager
                    .findLastVisibleItemPositions(null)
            getLastVisibleItem(lastVisibleItemPositions)
        } else if (mLayoutManager is GridLayoutManager) {
            mLayoutManager.findLastVisibleItemPosition()
        } else if (mLayoutManager is LinearLayoutManager) {
            mLayoutManager.findLastVisibleItemPosition()
        } else {
            // Unknown layout managers report position 0, so loading starts only if the list has
            // fewer than 2 items.
            0
        }

        // Loads when the last visible position is within the threshold of the end, e.g. position 8
        // of 10 items gives 8 + 2 > 10 is false, position 9 gives 11 > 10, so it loads.
        if (lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            loadMore()
        }
    }

    fun completeLoading() {
        loading.set(false)
    }

    fun loadMore() {
        // getAndSet makes the check and the claim one atomic step, so only the first caller
        // reaches onLoadMore until completeLoading.
        if (!loading.getAndSet(true)) {
            loading.set(true)
            onLoadMore()
        }
    }

    fun isLoading() = loading.get()

    /**
     * Implementations must call completeLoading when done, or no further loads are triggered.
     */
    abstract fun onLoadMore()
}
