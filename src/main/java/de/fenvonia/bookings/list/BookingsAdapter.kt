package de.fenvonia.bookings.list

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import de.fenvonia.bookings.R
import de.fenvonia.bookings.list.viewholders.BookingViewHolder
import de.fenvonia.bookings.list.viewholders.MonthViewHolder
import de.fenvonia.bookings.view.BookingCardTimer
import de.fenvonia.core.list.SpacerViewHolder
import de.fenvonia.core.segmentation.IAdapterSegment
import de.fenvonia.core.segmentation.IRecyclable
import de.fenvonia.core.segmentation.SegmentedAdapter
import de.fenvonia.core.segmentation.viewholders.EmptyViewHolder
import de.fenvonia.core.segmentation.viewholders.HeaderViewHolder
import de.fenvonia.core.util.IFormattedMessage

/**
 * A [RecyclerView.Adapter] that shows different segments of bookings with their own views.
 */
open class BookingsAdapter(
    segmentList: List<IAdapterSegment>,
    onSegmentClick: (IAdapterSegment) -> Unit,
    onMessage: (IFormattedMessage) -> Unit,
) : SegmentedAdapter(
    segmentList,
    onSegmentClick,
    onMessage
) {

    /**
     * Timer which updates the timed content of booking items.
     */
    private val timer: BookingCardTimer = BookingCardTimer()

    /**
     * The view type is the ordinal of a BookingListItemType; an unknown type falls through to the
     * spacer layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            BookingListItemType.Booking.ordinal -> {
                BookingViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.item_booking,
                            parent,
                            false
                        )
                )
            }
            BookingListItemType.Month.ordinal -> {
                MonthViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.item_month,
                            parent,
                            false
                        )
                )
            }
            BookingListItemType.Header.ordinal -> {
                HeaderViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.item_header,
                            parent,
                            false
                        )
                )
            }
            BookingListItemType.NoData.ordinal -> {
                EmptyViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.item_empty,
                            parent,
                            false
                        )
                )
            }
            // The loading row has no behaviour of its own, so it reuses the spacer holder with a
            // different layout.
            BookingListItemType.Loading.ordinal -> {
                SpacerViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.item_loading,
                            parent,
                            false
                        )
                )
            }
            else -> {
                SpacerViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.item_spacer,
                            parent,
                            false
                        )
                )
            }
        }
    }

    /**
     * Default value used for [getItemViewType] whenever no other view types apply.
     */
    override fun getDefaultItemViewType(): Int {
        // Spacer matches the else branch in onCreateViewHolder, so the default view type always
        // inflates the spacer layout.
        return BookingListItemType.Spacer.ordinal
    }

    /**
     * Called when the host pauses, to stop updates of [timer].
     */
    override fun onPause() {
        timer.stopUpdating()
    }

    /**
     * Called when the host resumes, to restart updates of [timer].
     */
    override fun onResume() {
        timer.startUpdating()
    }

    /**
     * Called when this adapter has been detached and we should cancel [timer].
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Cancelling here stops the timer from running on after the list is gone;
        // onAttachedToRecyclerView starts it again.
        timer.cancelTimers()
    }

    /**
     * Called when this adapter has been attached and we should start [timer].
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        timer.startUpdating()
    }

    /**
     * Called when a view wants to be detached.
     *
     * Stops the [timer] tasks of this [holder].
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        // Only booking rows subscribe to the timer, so other holders need nothing here.
        if (holder is BookingViewHolder) {
            holder.stopTimer(timer)
        }
    }

    /**
     * Called when a viewHolder wants to be reattached.
     *
     * Starts the [timer] tasks of this [holder].
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder is BookingViewHolder) {
            holder.startTimer(timer)
        }
    }

    /**
     * Called when a [holder] is recycled.
     *
     * Recycles the [holder] if it supports it and stops its [timer] tasks.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // The parent class handles recycling first, then the holder releases its own state.
        super.onViewRecycled(holder)

        (holder as? IRecyclable)?.recycle()

        // A holder can be recycled without being detached first, so its timer tasks are stopped
        // here as well.
        if (holder is BookingViewHolder) {
            holder.stopTimer(timer)
        }
    }
}
