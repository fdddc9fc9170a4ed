/*
 * Fills a BookingCardView for a reservation, an ongoing booking or a completed booking.
 * setForSearch stores the booking and sends reservations to setAsReservation and every other
 * booking to setAsOngoing; setAsCompleted is called directly. Each setAs method first removes the
 * reservation click listeners, then sets the chips, visibility, title and subtitle. It then stores
 * a timerAction that redraws the time-dependent title, or null when the title does not change.
 * Chip taps open dialogs or navigate through the hosting activity, so the view's context must be
 * the activity type that each cast expects.
 */
package de.fenvonia.bookings.view

import android.app.Activity
import android.os.Bundle
import android.text.Spanned
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentActivity
import de.fenvonia.aping.model.booking.CompletedBooking
import de.fenvonia.aping.model.booking.IBooking
import de.fenvonia.aping.model.booking.OnGoingCargoBooking
import de.fenvonia.aping.model.booking.Reservation
import de.fenvonia.aping.model.search.rentalobject.LockType
import de.fenvonia.bookings.R
import de.fenvonia.bookings.model.ChipData
import de.fenvonia.bookings.reservation.OpenBikeDialogFragment
import de.fenvonia.core.navigation.INavigationActivity
import de.fenvonia.core.navigation.NavigableFragmentType
import de.fenvonia.core.util.callHotline
import de.fenvonia.core.util.getAlertDialogBuilder
import de.fenvonia.tutorial.bottomsheet.TutorialBottomsheetDialogFragment
import de.fenvonia.tutorial.fragment.SimpleTutorialDialogFragment
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

open class BookingCardDelegate(
    private val view: BookingCardView,
    private val invokedBy: NavigableFragmentType,
) : KoinComponent {

    /**
     * Only setForSearch assigns this, and clear resets it; calling a setAs method directly leaves
     * it unchanged.
     */
    var currentBooking: IBooking? = null
        private set

    /**
     * Holds a closure that recomputes the title from the booking's begin time or expiry, so
     * calling it again updates the shown age or remaining time. It is null after setAsCompleted or
     * clear.
     */
    var timerAction: (() -> Unit)? = null
        private set

    open fun setForSearch(booking: IBooking) {
        currentBooking = booking
        when(booking) {
            is Reservation -> setAsReservation(booking)
            else -> setAsOngoing(booking)
        }
    }

    /**
     * Drops the map elements, the timer closure and the stored booking, so a later timerAction
     * call cannot redraw the old booking.
     */
    fun clear() {
        view.clearMapElements()
        timerAction = null
        currentBooking = null
    }

    /**
     * The chips shown depend on the lock type of the rented bike.
     */
    fun setAsOngoing(booking: IBooking) {
        removeOnClickListeners()

        // Lock types other than NILS and JIMI, or a null rental object, get no chips, so none from
        // the previous booking stay.
        when (booking.rentalObject?.lockType) {
            LockType.NILS -> {
                view.setChips(
                    homeStationChipData(booking),
                    helpChipData(booking),
                    damageReportChipData(booking)
                )
            }

            LockType.JIMI -> {
                view.setChips(
                    homeStationChipData(booking),
                    returnBikeChipData()
                )
            }

            else -> view.setChips(null)
        }

        view.setFinishedActionVisibility(View.GONE)
        view.setMapVisibility(View.GONE)
        view.changeBookingCardAction(visible = false)

        // Passed to setBikeNumberAsSubtitle as (name, licensePlate), the same order the other
        // setAs methods use.
        val bikeNumber = booking.rentalObject?.licensePlate
        val stationName = booking.rentalObject?.name

        view.setBookingAgeAsTitle(booking.begin)
        view.setBikeNumberAsSubtitle(stationName, bikeNumber)

        // Captures this booking, so each call redraws the age from the same begin time.
        timerAction = {
            view.setBookingAgeAsTitle(booking.begin)
        }
    }

    fun setAsReservation(reservation: Reservation) {
        // Removes the listeners that an earlier reservation set; new ones are attached below.
        removeOnClickListeners()
        view.changeBookingCardAction(visible = true)
        // homeStationChipData may return null here, for example for a non-cargo reservation, which
        // leaves only the help and damage chips.
        view.setChips(
            homeStationChipData(reservation),
            helpChipData(reservation),
            damageReportChipData(reservation),
        )
        view.setFinishedActionVisibility(View.GONE)
        view.setMapVisibility(View.GONE)
        view.setReservationEndAsTitle(reservation.expiresAt)
        view.setBikeNumberAsSubtitle(
            reservation.rentalObject.name,
            reservation.rentalObject.licensePlate
        )

        // Cancelling does not happen in the app: the confirm button only calls the hotline, and it
        // does nothing if the context is not an Activity.
        view.setOnReservationCancelClickListener {
            view.context.getAlertDialogBuilder()
                .setTitle(R.string.cancel_reservation)
                .setMessage(R.string.cancel_reservation_message)
                .setNeutralButton(
                    R.string.cancel_reservation_close_dialog,
                ) { dialog, _ ->
                    dialog.dismiss()
                }
                .setPositiveButton(R.string.cancel_reservation_button) { _, _ ->
                    (view.context as? Activity)?.callHotline()
                }
                .create().show()
        }

        view.setOnOpenBikeClickListener {
            // A new dialog instance is fetched from Koin on each tap. The lambda passed to show
            // opens the bike with this reservation's uid.
            val openBikeDialog = get<OpenBikeDialogFragment>()
            openBikeDialog.show(
                (view.context as FragmentActivity).supportFragmentManager,
                "OpenBikeDialog"
            ) {
                openBikeDialog.openBike(reservation.uid)
            }
        }

        timerAction = {
            view.setReservationEndAsTitle(reservation.expiresAt)
        }
    }

    /**
     * A completed booking has a fixed date title, so timerAction is cleared at the end and no
     * chips are shown.
     */
    fun setAsCompleted(booking: CompletedBooking) {
        removeOnClickListeners()

        // Setting up the booking card
        view.changeBookingCardAction(false)
        view.setDateAsTitle(booking.begin)
        view.setBikeNumberAsSubtitle(
            booking.rentalObject?.name,
            booking.rentalObject?.licensePlate
        )
        view.setChips(null)
        view.setFinishedActionVisibility(View.VISIBLE)
        view.setMapVisibility(View.VISIBLE)

        // Updating the information on the booking card
        view.setMapPositions(booking)
        view.setPrice(booking.prices)
        view.setDuration(
            booking.begin,
            booking.end,
            booking.areaStart,
            booking.areaEnd
        )
        view.setCo2(
            booking.rentalObject?.name,
            booking.areaStart,
            booking.areaEnd
        )

        timerAction = null
    }

    private fun onHomeStationClick(bike: String?, station: String?) {
        val msg = view.context.getString(R.string.reservation_take_me_home_message)
        // The formatted string is parsed as HTML in legacy mode, so markup in the resource renders
        // in the dialog.
        val messageText: Spanned =
            HtmlCompat.fromHtml(String.format(msg, bike, station), HtmlCompat.FROM_HTML_MODE_LEGACY)

        view.context.getAlertDialogBuilder(R.style.AppTheme_AlertDialogCenterMessage)
            .setTitle(R.string.reservation_take_me_home)
            .setMessage(messageText)
            .setPositiveButton(R.string.reservation_understood) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Returns a chip only for an ongoing cargo booking, or for a reservation of a cargo bike that
     * has a home station. It returns null in every other case, for example an ongoing non-cargo
     * booking.
     */
    private fun homeStationChipData(booking: IBooking) =
        when {
            booking is OnGoingCargoBooking -> {
                ChipData(R.drawable.ic_home, view.resources.getString(R.string.home_station_label)) {
                    onHomeStationClick(booking.rentalObject?.name, booking.homeStation.name)
                }
            }

            booking is Reservation && booking.rentalObject.type.isCargo -> {
                // The reservation's homeStation may be null; if it is, the result is null and no
                // home chip appears.
                booking.homeStation?.let { homeStation ->
                    ChipData(R.drawable.ic_home, view.resources.getString(R.string.home_station_label)) {
                        onHomeStationClick(booking.rentalObject.name, homeStation.name)
                    }
                }
            }

            else -> null
        }

    private fun helpChipData(booking: IBooking) =
        ChipData(R.drawable.ic_help, view.context.getString(R.string.help)) {
            // Requires the view's context to be an AppCompatActivity; otherwise the cast throws
            // when the chip is tapped.
            TutorialBottomsheetDialogFragment.show(
                (view.context as AppCompatActivity).supportFragmentManager,
                booking.rentalObject
            )
        }

    private fun damageReportChipData(booking: IBooking) =
        ChipData(R.drawable.ic_damage, view.resources.getString(R.string.damage_report_label)) {
            val bundle = Bundle().apply {
                putString(
                    "damage.fragment.bike.number.arg",
                    booking.rentalObject?.licensePlate
                )
                // The ordinal is passed as a plain int, so the receiver must map it back against
                // the same enum order; reordering NavigableFragmentType changes which screen it
                // names.
                putInt("damage.fragment.invoked.by", invokedBy.ordinal)
            }
            (view.context as? INavigationActivity)
                ?.navigateToFragment(NavigableFragmentType.DAMAGES, bundle)
        }

    private fun returnBikeChipData() =
        ChipData(R.drawable.ic_lock_bookingcard, view.context.getString(R.string.return_bike_button)) {
            // Like helpChipData, this needs an AppCompatActivity context for the cast.
            SimpleTutorialDialogFragment(R.layout.dialog_tutorial_return_bike)
                .show((view.context as AppCompatActivity).supportFragmentManager, "")
        }

    /**
     * Every setAs method calls this first, so a card reused for a non-reservation booking does not
     * keep the cancel or open-bike actions of a previous reservation.
     */
    private fun removeOnClickListeners() {
        view.setOnReservationCancelClickListener(null)
        view.setOnOpenBikeClickListener(null)
    }
}
