/*
 * Shows current and past bookings in one segmented list whose segments come from the view model.
 * The lists reload on refresh-bus events, on show-booking events, from the toolbar refresh action
 * and on pull-to-refresh. Every one of these paths goes through reloadBookings, which asks both
 * injected segments to reload and re-attaches the scroll listener to the historic list. Periodic
 * updates run only between onResume and onPause.
 */
package de.fenvonia.bookings

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.fenvonia.aping.util.ShowBookingBus
import de.fenvonia.bookings.list.BookingsAdapter
import de.fenvonia.bookings.list.CurrentBookingsAdapterSegment
import de.fenvonia.bookings.list.PastBookingsAdapterSegment
import de.fenvonia.core.eventbus.RefreshBookingsBus
import de.fenvonia.core.eventbus.subscribeWithUiSubscriber
import de.fenvonia.core.segmentation.IAdapterSegment
import de.fenvonia.core.segmentation.SegmentedAdapter
import de.fenvonia.core.segmentation.SegmentedDataFragment
import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.core.views.ToolbarView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

open class BookingsFragment : SegmentedDataFragment() {

    // Only set when getAdapter is called
    internal var bookingsAdapter: BookingsAdapter? = null
        private set

    protected val viewModel: BookingsViewModel by viewModel()
    protected val currentBookingsAdapter: CurrentBookingsAdapterSegment by inject()
    protected val pastBookingsAdapter: PastBookingsAdapterSegment by inject()

    override fun getTrackingName(): String = "booking_list"

    override fun getAdapter(loadingFinishedCallback: (IAdapterSegment) -> Unit, errorCallback: (IFormattedMessage) -> Unit): SegmentedAdapter =
            BookingsAdapter(viewModel.adapterSegments, loadingFinishedCallback, errorCallback).also {
                bookingsAdapter = it
            }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any event on either bus triggers a full reload; the event payload is ignored.
        registerLifecycle(RefreshBookingsBus.observable.subscribeWithUiSubscriber {
            reloadBookings()
        })
        registerLifecycle(ShowBookingBus.observable.subscribeWithUiSubscriber {
            reloadBookings()
        })
    }

    override fun onResume() {
        super.onResume()
        viewModel.launchPeriodicBookingUpdate(this)
    }

    override fun onPause() {
        // Cancelled before super.onPause, mirroring the start after super.onResume.
        viewModel.cancelPeriodicBookingUpdate()
        super.onPause()
    }

    override fun setupToolbar(toolbar: ToolbarView) {
        toolbar.hideBackButton()
        toolbar.setTitle(R.string.navigation_bookings)
        // The refresh icon comes from the core module, so R is qualified with the core package
        // here.
        toolbar.setAction(de.fenvonia.core.R.drawable.ic_refresh) {
            reloadBookings()
        }
    }

    override fun getPullToRefreshListener(): SwipeRefreshLayout.OnRefreshListener =
        SwipeRefreshLayout.OnRefreshListener { reloadBookings() }

    fun reloadBookings() {
        currentBookingsAdapter.reloadCurrentBookings()
        pastBookingsAdapter.reloadPastBookings()

        // Re-attaches the scroll listener to the historic list
        view?.findViewById<RecyclerView>(de.fenvonia.core.R.id.historic_item_list)?.run {
            // Removing first keeps repeated reloads from adding the same listener twice;
            // scrollListener comes from the base class.
            removeOnScrollListener(scrollListener)
            addOnScrollListener(scrollListener)
        }
    }
}
