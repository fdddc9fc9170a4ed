/*
 * Hosts a vertically scrolling list backed by a SegmentedAdapter that subclasses supply, and
 * drives paged loading, pull-to-refresh and a loading overlay around it. onViewCreated wires
 * toolbar, error display, adapter, refresh layout and RecyclerView in that order, then the first
 * load starts. The scroll listener's onLoadMore calls loadMore, which asks the adapter for more;
 * once the adapter reports nothing left, it detaches the listener and hides the indicators. The
 * adapter reports back through onLoadingFinished and onError. The overlay state is mirrored in the
 * item animator, so items appear without animation while loading.
 */
package de.fenvonia.core.segmentation

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.fenvonia.core.R
import de.fenvonia.core.navigation.BaseAppFragment
import de.fenvonia.core.segmentation.behavior.EndlessRecyclerViewScrollListener
import de.fenvonia.core.segmentation.behavior.SegmentedListAnimator
import de.fenvonia.core.util.DefaultErrorDisplayBehavior
import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.core.util.fadeInDirect
import de.fenvonia.core.util.fadeOut
import de.fenvonia.core.views.ErrorDisplayView
import de.fenvonia.core.views.ToolbarView
import java.util.concurrent.atomic.AtomicInteger
import timber.log.Timber

abstract class SegmentedDataFragment(layoutRes: Int = R.layout.fragment_segmented) :
    BaseAppFragment(layoutRes) {

    /**
     * Triggers loadMore near the end of the list; it is removed when the adapter is exhausted and
     * re-added by resetList.
     */
    protected lateinit var scrollListener: EndlessRecyclerViewScrollListener
    protected lateinit var adapter: SegmentedAdapter
        private set
    /**
     * Animations are skipped while the loading overlay is shown and are enabled again by
     * hideLoading.
     */
    private val itemAnimator = SegmentedListAnimator()
    private lateinit var errorDisplayBehavior: DefaultErrorDisplayBehavior

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        showLoading()
        setupToolbar(this.view!!.findViewById(R.id.toolbar))
        setupErrorDisplay()
        // setupAdapter must run before setupRecyclerView, whose final step starts loading, because
        // loadMore reads the lateinit adapter.
        setupAdapter()
        setupPullToRefresh()
        setupRecyclerView()
    }

    abstract fun setupToolbar(toolbar: ToolbarView)

    private fun setupErrorDisplay() {
        errorDisplayBehavior = DefaultErrorDisplayBehavior(
            view!!.findViewById<ErrorDisplayView>(R.id.error_display)
        )
    }

    /**
     * Builds a new adapter from getAdapter, passing this fragment's callbacks, and attaches it to
     * the list when a view exists; getReloadingSegmentObserver calls it again to swap in a fresh
     * adapter.
     */
    open fun setupAdapter(): SegmentedAdapter {
        val adapter = getAdapter(this::onLoadingFinished, this::onError)
        view?.findViewById<RecyclerView>(R.id.historic_item_list)?.adapter = adapter
        this.adapter = adapter
        return this.adapter
    }

    protected abstract fun getAdapter(
        onLoadingFinished: (IAdapterSegment) -> Unit,
        onError: (IFormattedMessage) -> Unit
    ): SegmentedAdapter

    private fun setupPullToRefresh() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh).setOnRefreshListener(
            getPullToRefreshListener()
        )
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh).setColorSchemeResources(
            R.color.primary_thin
        )
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh)
            .setProgressBackgroundColorSchemeResource(R.color.background_card)
    }

    abstract fun getPullToRefreshListener(): SwipeRefreshLayout.OnRefreshListener

    private fun stopPullToRefreshLoading() {
        view?.findViewById<SwipeRefreshLayout?>(R.id.swipe_to_refresh)?.isRefreshing = false
    }

    protected fun scrollToFirstPosition() {
        val layoutManager =
            view!!.findViewById<RecyclerView>(R.id.historic_item_list).layoutManager
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.historic_item_list).layoutManager =
            layoutManager
        scrollListener =
            object : EndlessRecyclerViewScrollListener(layoutManager) {
                override fun onLoadMore() {
                    this@SegmentedDataFragment.loadMore()
                }
            }
        view!!.findViewById<RecyclerView>(R.id.historic_item_list)
            .addOnScrollListener(scrollListener)
        view!!.findViewById<RecyclerView>(R.id.historic_item_list).itemAnimator =
            itemAnimator
        itemAnimator.skipAnimations = true
        // Starts the first page without waiting for a scroll.
        scrollListener.loadMore()
    }

    fun loadMore() {
        // A false result means the adapter has nothing further, so the listener is detached to
        // stop scrolling from requesting pages, and both loading indicators are cleared.
        if (!adapter.loadMore()) {
            view?.findViewById<RecyclerView?>(R.id.historic_item_list)
                ?.removeOnScrollListener(scrollListener)
            scrollListener.completeLoading()
            hideLoading()
            stopPullToRefreshLoading()
        }
    }

    override fun onPause() {
        adapter.onPause()
        super.onPause()
    }

    override fun onResume() {
        adapter.onResume()
        super.onResume()
    }

    override fun onDestroyView() {
        // Detaches the adapter from the list before it is destroyed, so the RecyclerView no longer
        // references it.
        view!!.findViewById<RecyclerView>(R.id.historic_item_list).adapter = null
        adapter.onDestroy()
        super.onDestroyView()
    }

    protected fun resetList() {
        // Ignored while a load is in flight. The listener is removed before clear and added again
        // afterwards, so it is registered exactly once whether or not loadMore had already
        // detached it.
        if (!scrollListener.isLoading()) {
            showLoading()
            view!!.findViewById<RecyclerView>(R.id.historic_item_list)
                .removeOnScrollListener(scrollListener)
            adapter.clear()
            view!!.findViewById<RecyclerView>(R.id.historic_item_list)
                .addOnScrollListener(scrollListener)
            scrollListener.loadMore()
        }
    }

    open fun onError(message: IFormattedMessage) {
        // Fragment resources are only reachable while attached, so errors arriving after detach
        // are dropped.
        if (isAdded) {
            errorDisplayBehavior.showError(message.getMessage(resources))
        }
    }

    open fun onLoadingFinished(segment: IAdapterSegment) {
        scrollListener.completeLoading()
        // A segment whose canLoadMore is false causes the next load to start immediately;
        // otherwise the overlay and refresh spinner are hidden.
        if (!segment.canLoadMore()) {
            scrollListener.loadMore()
        } else {
            hideLoading()
            stopPullToRefreshLoading()
        }
    }

    private fun showLoading() {
        view!!.findViewById<View>(R.id.loading_view).fadeInDirect()
        itemAnimator.skipAnimations = true
    }

    private fun hideLoading() {
        itemAnimator.skipAnimations = false
        view?.findViewById<FrameLayout?>(R.id.loading_view)?.fadeOut(R.integer.anim_medium_duration)
    }

    // Rebuilds the adapter once all of the given number of segments have finished reloading
    fun getReloadingSegmentObserver(
        adapterSegmentsSize: Int
    ): ISegmentObserver =
        object : ISegmentObserver {

            // Counted atomically, with the UI work posted through runOnUiThread, so reports from
            // any thread are handled.
            private val finishedCount = AtomicInteger(0)

            override fun onLoadingFinished(segment: IAdapterSegment) {
                Timber.e("Reloading: onLoadingFinished - ${finishedCount.get()} + 1 against adapterSize $adapterSegmentsSize")
                // With adapterSegmentsSize 3, the third report rebuilds the adapter; because the
                // check is >=, any further reports rebuild it again.
                if (finishedCount.incrementAndGet() >= adapterSegmentsSize) {
                    runOnUiThread {
                        Timber.e("Reloading: onLoadingFinished - Setting up new adapter")
                        setupAdapter()
                        adapter.notifyDataSetChanged()
                        // Passes the last segment on, so the normal load-finished handling runs
                        // against the new adapter.
                        this@SegmentedDataFragment.onLoadingFinished(segment)
                    }
                }
            }

            override fun onError(message: IFormattedMessage) {
                this@SegmentedDataFragment.onError(message)
            }

            override fun onItemRangeChanged(
                segment: IAdapterSegment,
                positionStart: Int,
                itemCount: Int
            ) = Unit

            override fun onItemRangeInserted(
                segment: IAdapterSegment,
                positionStart: Int,
                itemCount: Int
            ) = Unit

            override fun onItemRangeRemoved(
                segment: IAdapterSegment,
                positionStart: Int,
                itemCount: Int
            ) = Unit
        }

}
