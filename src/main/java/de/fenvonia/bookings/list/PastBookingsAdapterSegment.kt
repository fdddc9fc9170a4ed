/*
 * Supplies the past-bookings section of the same segmented list: finished bookings are fetched
 * page by page from dataProvider and grouped under month headers in one AdapterItemList. Each
 * request gets a fresh subscriber from finishedBookingsSubscriber. Its onNext splits the page into
 * month runs through addPastBookings and records the page in paging, and its completion and error
 * handling match the current-bookings segment. clearSilently empties monthIndices and pastBookings
 * together, so stored header positions never point into an old list. The view-type and bind
 * methods map headers, month rows, bookings and placeholders to their holders.
 */
package de.fenvonia.bookings.list

import androidx.recyclerview.widget.RecyclerView

import de.fenvonia.aping.apiclient.ApingDataProvider
import de.fenvonia.aping.error.ApingErrorSubscriber
import de.fenvonia.aping.model.booking.BookingList
import de.fenvonia.aping.model.booking.CompletedBooking
import de.fenvonia.aping.model.booking.IBooking
import de.fenvonia.aping.util.PagingLoader
import de.fenvonia.bookings.R
import de.fenvonia.bookings.list.viewholders.BookingViewHolder
import de.fenvonia.bookings.list.viewholders.MonthData
import de.fenvonia.bookings.list.viewholders.MonthViewHolder
import de.fenvonia.core.eventbus.subscribeOnDefaults
import de.fenvonia.core.segmentation.IAdapterSegment
import de.fenvonia.core.segmentation.ISegmentObserver
import de.fenvonia.core.segmentation.data.AdapterEmptyItem
import de.fenvonia.core.segmentation.data.AdapterHeaderItem
import de.fenvonia.core.segmentation.data.AdapterItemList
import de.fenvonia.core.segmentation.viewholders.EmptyViewHolder
import de.fenvonia.core.segmentation.viewholders.HeaderViewHolder
import de.fenvonia.core.util.DateUtils
import de.fenvonia.core.util.IFormattedMessage

import java.util.Calendar

import org.koin.core.component.KoinComponent

class PastBookingsAdapterSegment(
    private val dataProvider: ApingDataProvider,
    private val dateUtils: DateUtils
) : IAdapterSegment, KoinComponent {

    override var observer: ISegmentObserver? = null

    override var offset = 0
    /**
     * Other classes can read the paging state, but only this class replaces it; nextPage advances
     * it on each request.
     */
    var paging = PagingLoader()
        private set

    // Adapter position of each month's header by year * 12 + month; absent while the month has no
    // header yet
    private val monthIndices = HashMap<Int, Int>()
    private val pastBookings = AdapterItemList(
        R.string.bookings_past,
        R.color.neutral_40, R.string.bookings_past_no_data, this
    )

    /**
     * Clears the list, the month headers and paging before requesting, so a reload starts from the
     * reset page state; otherwise it is the same request as loadMore.
     */
    fun reloadPastBookings() {
        clearSilently()
        dataProvider.getFinishedBookings(paging.nextPage()).subscribeOnDefaults(
            finishedBookingsSubscriber
        )
    }

    override fun loadMore() {
        dataProvider.getFinishedBookings(paging.nextPage()).subscribeOnDefaults(
            finishedBookingsSubscriber
        )
    }

    /**
     * This is a getter, not a stored value: each read builds a new subscriber object, so every
     * request has its own.
     */
    private val finishedBookingsSubscriber: ApingErrorSubscriber<BookingList>
        get() = object : ApingErrorSubscriber<BookingList>() {
            override fun onNext(bookingList: BookingList?) {
                bookingList?.let {
                    addPastBookings(it.bookings)
                    paging.lastPage = it.page
                }
            }

            override fun onErrorMessage(message: IFormattedMessage) {
                // isEmpty and canLoadMore are qualified with the outer class because inside the
                // object expression the subscriber is the nearest receiver.
                if (this@PastBookingsAdapterSegment.isEmpty()) showNoData() else {
                    paging.blockLoading()
                    hideLoading()
                }
                observer?.onLoadingFinished(this@PastBookingsAdapterSegment)
                observer?.onError(message)
            }

            override fun onCompleted() {
                super.onCompleted()

                // An empty section shows the no-data entry, and showNoData also blocks paging; a
                // filled one drops its loading item once no page is left.
                if (this@PastBookingsAdapterSegment.isEmpty()) {
                    showNoData()
                } else if (!this@PastBookingsAdapterSegment.canLoadMore()) {
                    hideLoading()
                }
                observer?.onLoadingFinished(this@PastBookingsAdapterSegment)
            }
        }

    /**
     * Splits the page into runs of consecutive bookings that share a begin month. For example,
     * months [3,3,2,2,2] give subList(0,2) for month 3 and subList(2,5) for month 2. Month and
     * year are compared, so the same month in different years makes two runs.
     */
    fun addPastBookings(bookings: List<IBooking>) {
        // An empty page adds nothing and creates no month header; returning here also keeps the
        // last-element read below in range.
        if (bookings.isEmpty()) return

        var previousIndex = 0
        val iterator = bookings.iterator()
        if (iterator.hasNext()) {
            // The first booking seeds the comparison, and index tracks the position of the booking
            // just read.
            var prevBooking: IBooking = iterator.next()
            var index = 0
            while (iterator.hasNext()) {
                val booking: IBooking = iterator.next()
                index++
                val prevMonth = prevBooking.begin[Calendar.MONTH]
                val currentMonth = booking.begin[Calendar.MONTH]

                if (prevMonth != currentMonth || prevBooking.begin[Calendar.YEAR] != booking.begin[Calendar.YEAR]) {
                    // A change at index closes the run from previousIndex up to, but not
                    // including, index under prevBooking's month; the next run starts at index.
                    addPastBookings(bookings.subList(previousIndex, index), prevMonth)
                    previousIndex = index
                }
                prevBooking = booking
            }
        }
        // The last run is always emitted after the loop with the last booking's month; a
        // one-booking page reaches only this call, with subList(0, 1).
        val currentMonth = bookings[bookings.size - 1].begin[Calendar.MONTH]
        addPastBookings(bookings.subList(previousIndex, bookings.size), currentMonth)
    }

    private fun showNoData() {
        paging.blockLoading()
        // The list is rebuilt as just the header plus the empty entry, and monthIndices is left as
        // it is.
        pastBookings.clearAndAddHeader()
        pastBookings.createEmptyEntry()
    }

    private fun hideLoading() {
        pastBookings.removeLoadingItem()
    }

    override fun canLoadMore() = paging.canLoadMore()

    override fun clearSilently() {
        // Header positions are only valid for the list being cleared, so they are dropped along
        // with it.
        monthIndices.clear()

        paging.reset()
        pastBookings.clearAndAddHeader()
    }

    fun isEmpty() = pastBookings.isEmpty()

    /**
     * month is a Calendar.MONTH value, 0 to 11; with the run's year it keys monthIndices.
     */
    private fun addPastBookings(list: List<IBooking>, month: Int) {
        // For example, year Y and month 2 give Y * 12 + 2, and December of one year (11) and
        // January of the next (0) get consecutive keys, so years never collide.
        val monthKey = list.first().begin[Calendar.YEAR] * 12 + month
        // A run whose month already has a header, such as a month that continues from the previous
        // page, is appended without a second header.
        if (monthIndices[monthKey] != null) {
            pastBookings.addItems(list)
            pastBookings.addLoadingItem()
        } else {
            // The position is stored before the header is added, so it is the index the header is
            // about to take.
            monthIndices[monthKey] = pastBookings.size
            // The header takes its year from the run's first booking; the whole run shares it.
            pastBookings.addItem(MonthData(month, list.first().begin[Calendar.YEAR]))
            pastBookings.addItems(list)
        }
    }

    override val itemCount: Int
        get() = pastBookings.size

    override fun getItemViewType(position: Int): Int {
        val item = pastBookings.get(position)
        return when {
            // Bookings are tested first, then month rows; anything unmatched, such as the loading
            // item, gets the Loading type.
            item is IBooking -> BookingListItemType.Booking.ordinal
            item is MonthData -> BookingListItemType.Month.ordinal
            item is AdapterHeaderItem -> BookingListItemType.Header.ordinal
            item is AdapterEmptyItem -> BookingListItemType.NoData.ordinal
            else -> BookingListItemType.Loading.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = pastBookings.get(position)
        // Bookings bind through bindPast only as CompletedBooking; as? returns null on a holder
        // mismatch and binding is skipped.
        if (item is CompletedBooking) {
            val bookingHolder = holder as? BookingViewHolder
            bookingHolder?.bindPast(item)
        } else if (item is MonthData) {
            val monthHolder = holder as? MonthViewHolder
            // The month holder receives this segment's dateUtils along with the month and year in
            // MonthData.
            monthHolder?.bind(item, dateUtils)
        } else if (item is AdapterHeaderItem) {
            val headerHolder = holder as? HeaderViewHolder
            headerHolder?.bind(item)
        } else if (item is AdapterEmptyItem) {
            val emptyHolder = holder as? EmptyViewHolder
            emptyHolder?.bind(item.emptyText)
        }
    }
}
