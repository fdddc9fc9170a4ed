/*
 * Merges several segments into one adapter by giving each an offset, its first position in the
 * combined list, and keeping totalSize as the sum of their item counts. Segments report changes
 * with local positions. The adapter posts each report to the main thread, adds the segment offset,
 * shifts the offsets of later segments on insert or remove, and then notifies RecyclerView. One
 * extra position after all segments holds a spacer. onDestroy detaches the adapter and its
 * callbacks, so reports that are still queued reach no callback.
 */
package de.fenvonia.core.segmentation

import android.os.Handler
import android.os.Looper
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import de.fenvonia.core.R
import de.fenvonia.core.list.SpacerViewHolder
import de.fenvonia.core.util.IFormattedMessage
import timber.log.Timber

/**
 * A class that represents a [RecyclerView.Adapter] with more than one data source. Each data source
 * is represented by an [IAdapterSegment] to keep the logic separated.
 */
abstract class SegmentedAdapter(private val segmentList: List<IAdapterSegment>,
                                private var loadingFinishedCallback: ((IAdapterSegment) -> Unit)?,
                                private var errorCallback: ((IFormattedMessage) -> Unit)?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), ISegmentObserver {

    /**
     * Reports may arrive on any thread. Posting runs them on the main thread in arrival order, so
     * each one reads offsets already shifted by earlier reports.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Counts the items the adapter has already announced to RecyclerView. It can trail the
     * segments' live itemCount until queued reports run.
     */
    protected var totalSize = 0
        private set

    /**
     * For example, segments with 1, 3 and 2 items get offsets 0, 1 and 4, and totalSize becomes 6.
     */
    init {
        segmentList.forEach {
            it.observer = this
            it.offset = totalSize
            totalSize += it.itemCount
        }
    }

    @CallSuper
    open fun onPause() {
        Timber.e("APP-6099 - $this: onPause")
    }

    @CallSuper
    open fun onResume() {
        Timber.e("APP-6099 - $this: onResume. Total size is $totalSize")
    }

    /**
     * Segments lose their observer, and reports already posted find null callbacks and do nothing.
     */
    fun onDestroy() {
        segmentList.forEach { it.observer = null }
        loadingFinishedCallback = null
        errorCallback = null
    }

    /**
     * Offsets are rebuilt from each itemCount after clearSilently, so a segment that keeps items,
     * such as a header, still takes its positions. RecyclerView then gets one full refresh.
     */
    fun clear() {
        totalSize = 0
        segmentList.forEach {
            it.clearSilently()
            it.offset = totalSize
            totalSize += it.itemCount
        }
        Timber.e("APP-6099 - $this: Cleared list. Total size is $totalSize")
        notifyDataSetChanged()
    }

    @CallSuper
    open fun loadMore(): Boolean = segmentList.firstOrNull { it.canLoadMore() }.let {
        Timber.e("APP-6099 - $this: Loading more data on $it.")
        it?.loadMore()
        it != null
    }

    override fun onItemRangeChanged(segment: IAdapterSegment, @AdapterPosition positionStart: Int, itemCount: Int) {
        handler.post {
            // A change moves no items, so offsets and totalSize stay as they are.
            val totalPosition = positionStart + segment.offset
            Timber.e("APP-6099 - $this: Processing onItemRangeChanged with size $itemCount at total position $totalPosition for $segment. Current total size is $totalSize")
            notifyItemRangeChanged(totalPosition, itemCount)
        }
    }

    override fun onItemRangeInserted(segment: IAdapterSegment, @AdapterPosition positionStart: Int, itemCount: Int) {
        handler.post {
            // The position is taken before changeOffsets. That call only shifts the segments that
            // follow this one, so this segment's own offset is unchanged.
            val totalPosition = positionStart + segment.offset
            changeOffsets(segment, itemCount)
            Timber.e("APP-6099 - $this: Processed onItemRangeInserted with size $itemCount at total position $totalPosition for $segment. New total size is $totalSize")
            notifyItemRangeInserted(totalPosition, itemCount)
        }
    }

    override fun onItemRangeRemoved(segment: IAdapterSegment, @AdapterPosition positionStart: Int, itemCount: Int) {
        handler.post {
            val totalPosition = positionStart + segment.offset
            changeOffsets(segment, -itemCount)
            Timber.e("APP-6099 - $this: Processed onItemRangeRemoved with size $itemCount at total position $totalPosition for $segment. New total size is $totalSize")
            notifyItemRangeRemoved(totalPosition, itemCount)
        }
    }

    /**
     * For example, with offsets 0, 1 and 4, if the second segment inserts 2 items, the third
     * segment moves to 6 and totalSize to 8. Index 0 is never shifted, since the first segment
     * always starts at 0.
     */
    private fun changeOffsets(segment: IAdapterSegment, diff: Int) {
        // Shifts the offsets of all segments behind the given one, walking back from the last segment.
        for (i in segmentList.lastIndex downTo 1) {
            val currentSegment = segmentList[i]
            if (currentSegment === segment) break
            currentSegment.offset += diff
        }

        // totalSize changes by the same amount even when no other offset moved.
        totalSize += diff
    }

    @CallSuper
    override fun onLoadingFinished(segment: IAdapterSegment) {
        // Posted like the range reports, so the callback runs after all earlier updates have
        // reached RecyclerView.
        handler.post {
            Timber.e("APP-6099 - $this: Processing onLoadingFinished for $segment")
            loadingFinishedCallback?.invoke(segment)
        }
    }

    override fun onError(message: IFormattedMessage) {
        handler.post {
            errorCallback?.invoke(message)
        }
    }

    /**
     * The spacer sits at position totalSize, after every segment item.
     */
    override fun getItemCount() = totalSize + 1 // one more for the spacer view

    /**
     * A null from onSegment means the spacer or a stale index. In both cases the holder is bound
     * as a spacer.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @AdapterPosition position: Int) = onSegment(position) { segment, index ->
        segment.onBindViewHolder(holder, index)
    } ?: bindSpacer(holder)

    @CallSuper
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Holders that do not implement IRecyclable are left as they are.
        super.onViewRecycled(holder)
        (holder as? IRecyclable)?.recycle()
    }

    /**
     * If the view at [position] belongs to one of the segments, executes the callback.
     * This means: if the position is not the spacer view, the method returns a not-null value.
     *
     * If a [IndexOutOfBoundsException] occurs, the method might return `null` and the caller should
     * handle this case as if this [position] belongs to the spacers.
     */
    private fun <T> onSegment(@AdapterPosition position: Int, callback: (IAdapterSegment, Int) -> T): T? {
        // Walks the segments and subtracts each live itemCount until the position fits. With
        // counts 1, 3 and 2, position 5 becomes 4, then 1, which is index 1 in the third segment.
        // Position 6 fits no segment and gives null.
        var index = position
        segmentList.forEach { segment ->
            val size = segment.itemCount
            if (size > index) {
                return try {
                    callback(segment, index)
                } catch (e: IndexOutOfBoundsException) {
                    Timber.e("APP-6099 - $this: Tried to access item at $index in $segment with old size $size. New size is ${segment.itemCount}")
                    Timber.w(e)
                    null
                }
            } else {
                index -= size
            }
        }

        return null
    }

    /**
     * Only a SpacerViewHolder gets the large FAB margin. Any other holder is just logged.
     */
    private fun bindSpacer(holder: RecyclerView.ViewHolder) {
        (holder as? SpacerViewHolder)?.set(R.dimen.margin_large_fab) ?: Timber.e("APP-6099 - $this: Tried to bind $holder as a SpacerViewHolder")
    }

    /**
     * Positions that fit no segment, or whose lookup fails with a stale index, fall back to the
     * subclass's default type.
     */
    @CallSuper
    override fun getItemViewType(position: Int): Int = onSegment(position) { segment, index ->
        segment.getItemViewType(index)
    } ?: getDefaultItemViewType()

    /**
     * View type for positions that belong to no segment, e.g. the spacer.
     */
    protected abstract fun getDefaultItemViewType(): Int
}
