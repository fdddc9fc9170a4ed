/*
 * Supplies the current-bookings section of a segmented RecyclerView list: it pages bookings from
 * dataProvider into one AdapterItemList that begins with a header, and maps each item to a view
 * type and a binder. loadMore requests the next page, and the subscriber built for that request
 * appends the page's bookings and records the page in paging. When the request completes or fails,
 * the subscriber swaps in a no-data entry or drops the loading item, then tells the observer that
 * loading finished. reloadCurrentBookings resets paging and the list before its first request.
 * pollCurrentBookings separately fetches page 0 through a CurrentBookingPollingSubscriber, which
 * shares this segment's item list, coroutine and the past-bookings segment.
 */
package de.fenvonia.bookings.list

import androidx.recyclerview.widget.RecyclerView

import de.fenvonia.aping.apiclient.ApingDataProvider
import de.fenvonia.aping.error.ApingErrorSubscriber
import de.fenvonia.aping.model.booking.BookingList
import de.fenvonia.aping.model.booking.IBooking
import de.fenvonia.aping.model.booking.IOnGoingBooking
import de.fenvonia.aping.model.booking.Reservation
import de.fenvonia.aping.util.PagingLoader
import de.fenvonia.bookings.BookingsFragment
import de.fenvonia.bookings.R
import de.fenvonia.bookings.evaluator.ExpiredBookingEvaluator
import de.fenvonia.bookings.list.viewholders.BookingViewHolder
import de.fenvonia.core.coroutine.RepeatableCoroutine
import de.fenvonia.core.eventbus.subscribeOnDefaults
import de.fenvonia.core.segmentation.IAdapterSegment
import de.fenvonia.core.segmentation.ISegmentObserver
import de.fenvonia.core.segmentation.data.AdapterEmptyItem
import de.fenvonia.core.segmentation.data.AdapterHeaderItem
import de.fenvonia.core.segmentation.data.AdapterItemList
import de.fenvonia.core.segmentation.data.AdapterLoadingItem
import de.fenvonia.core.segmentation.viewholders.EmptyViewHolder
import de.fenvonia.core.segmentation.viewholders.HeaderViewHolder
import de.fenvonia.core.util.IFormattedMessage

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class CurrentBookingsAdapterSegment(
    private val dataProvider: ApingDataProvider,
    private val coroutine: RepeatableCoroutine,
    private val pastBookingAdapter: PastBookingsAdapterSegment
) : IAdapterSegment, KoinComponent {

    /**
     * Notified when each request finishes and when one fails; while null, nobody is told.
     */
    override var observer: ISegmentObserver? = null

    override var offset = 0
    /**
     * Decides which page to request next and whether more can come; cleared by clearSilently and
     * blocked after an error on a non-empty list.
     */
    private var paging = PagingLoader()
    /**
     * Header, bookings, loading and empty entries live here in display order; view types and
     * binding read it by position.
     */
    private val currentBookings = AdapterItemList(
        R.string.bookings_current,
        R.color.text_on_background_primary, R.string.bookings_current_no_data, this
    )

    fun reloadCurrentBookings() {
        // Paging is reset before loadMore runs, so nextPage starts from the reset state instead of
        // continuing past pages already shown.
        clearSilently()
        loadMore()
    }

    fun pollCurrentBookings(bookingsFragment: BookingsFragment) {
        val subscriber = CurrentBookingPollingSubscriber(
            pastBookingAdapter, coroutine,
            currentBookings, get<ExpiredBookingEvaluator>()
        ).apply {
            // bookingsAdapter is force-unwrapped, so this must only run once the fragment has its
            // adapter, otherwise it throws.
            setBookingsAdapter(bookingsFragment.bookingsAdapter!!)
            fragmentManager = bookingsFragment.parentFragmentManager
        }
        // Page 0 is requested directly without touching paging, so polling does not move the page
        // that loadMore asks for next.
        dataProvider.getCurrentBookings(0).subscribeOnDefaults(
            subscriber
        )
    }

    override fun loadMore() {
        // nextPage is taken when the request is built, and each call gets its own subscriber.
        dataProvider.getCurrentBookings(paging.nextPage()).subscribeOnDefaults(
            createCurrentBookingSubscriber()
        )
    }

    private fun createCurrentBookingSubscriber(): ApingErrorSubscriber<BookingList> {
        return object : ApingErrorSubscriber<BookingList>() {
            override fun onNext(bookingList: BookingList?) {
                bookingList?.let {
                    currentBookings.addItems(it.bookings)
                    // Storing the page that came back lets canLoadMore judge whether another page
                    // exists.
                    paging.lastPage = it.page
                }
            }

            override fun onErrorMessage(message: IFormattedMessage) {
                // With nothing loaded the list shows the no-data entry; otherwise loaded bookings
                // stay, further loading is blocked and the loading item goes, so the list stops
                // asking for more.
                if (isEmpty()) createNoDataList() else {
                    paging.blockLoading()
                    hideLoading()
                }
                observer?.onLoadingFinished(this@CurrentBookingsAdapterSegment)
                observer?.onError(message)
            }

            override fun onCompleted() {
                super.onCompleted()

                // An empty result shows the no-data entry; a filled list keeps its loading item
                // only while another page can still be loaded.
                if (isEmpty()) {
                    createNoDataList()
                } else if (!canLoadMore()) {
                    hideLoading()
                }
                observer?.onLoadingFinished(this@CurrentBookingsAdapterSegment)
            }
        }
    }

    override fun canLoadMore() = paging.canLoadMore()

    override fun clearSilently() {
        paging.reset()
        currentBookings.clearAndAddHeader()
    }

    fun isEmpty() = currentBookings.isEmpty()

    private fun createNoDataList() {
        currentBookings.clearAndAddHeader()
        currentBookings.createEmptyEntry()
    }

    private fun hideLoading() {
        currentBookings.removeLoadingItem()
    }

    override val itemCount: Int
        get() = currentBookings.size

    override fun getItemViewType(position: Int): Int {
        val item = currentBookings.get(position)
        // Header is tested first; any item that is not a header, booking or loading item, such as
        // the empty entry, gets the NoData type.
        return when {
            item is AdapterHeaderItem -> BookingListItemType.Header.ordinal
            item is IBooking -> BookingListItemType.Booking.ordinal
            item is AdapterLoadingItem -> BookingListItemType.Loading.ordinal
            else -> BookingListItemType.NoData.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = currentBookings.get(position)
        // IOnGoingBooking is tested before Reservation, so an item that is both binds as current;
        // as? yields null on a holder mismatch and binding is then skipped, and loading items
        // match no branch.
        if (item is IOnGoingBooking) {
            val bookingHolder = holder as? BookingViewHolder
            bookingHolder?.bindCurrent(item)
        } else if (item is Reservation) {
            val bookingHolder = holder as? BookingViewHolder
            bookingHolder?.bindReserved(item)
        } else if (item is AdapterHeaderItem) {
            val headerHolder = holder as? HeaderViewHolder
            headerHolder?.bind(item)
        } else if (item is AdapterEmptyItem) {
            val emptyHolder = holder as? EmptyViewHolder
            emptyHolder?.bind(item.emptyText)
        }
    }
}
