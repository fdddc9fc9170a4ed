/*
 * A status dialog that opens a reserved bike. openBike starts a ReservationPuller for a uid, and
 * the puller's callbacks move the dialog from loading to a success, error, unauthorized, rejected
 * or timeout state. Observers registered in onCreateDialog decide what each button press does in
 * those states: dismiss, show onboarding, or forward the confirmed booking on OngoingBookingsBus.
 * The uid is saved in instance state so a recreated dialog starts pulling again. finallyAfterPull
 * clears the injected stores, resets uid and asks for a bookings refresh.
 */
package de.fenvonia.bookings.reservation

import android.app.Dialog
import android.os.Bundle

import androidx.core.text.HtmlCompat

import de.fenvonia.aping.model.booking.IBooking
import de.fenvonia.aping.model.booking.IOnGoingBooking
import de.fenvonia.aping.model.booking.OnGoingCargoBooking
import de.fenvonia.aping.model.booking.OngoingBookingSource
import de.fenvonia.aping.puller.PullingViewModel
import de.fenvonia.aping.puller.RequestPuller
import de.fenvonia.aping.puller.ReservationPuller
import de.fenvonia.aping.util.OngoingBookingsBus
import de.fenvonia.aping.util.ShowBookingBus
import de.fenvonia.bookings.R
import de.fenvonia.contract.model.ContractStore
import de.fenvonia.core.eventbus.RefreshBookingsBus
import de.fenvonia.core.navigation.INavigationActivity
import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.core.util.LottieStatus
import de.fenvonia.core.views.StatusDialogFragment
import de.fenvonia.core.views.dialog.state.DialogState
import de.fenvonia.core.views.dialog.state.DialogStateKey
import de.fenvonia.tracking.TrackingController

import org.koin.android.ext.android.inject

open class OpenBikeDialogFragment : StatusDialogFragment(), RequestPuller.PullingCallbacks<Any> {

    private val showBookingBus: ShowBookingBus = ShowBookingBus
    private val contractStore by inject<ContractStore>()
    private val pullingViewModel by inject<PullingViewModel>()
    private val trackingController by inject<TrackingController>()

    /**
     * Non-null only between openBike and finallyAfterPull. Because it is saved in instance state,
     * a null here means nothing is restarted after recreation.
     */
    private var uid: String? = null
    private var puller: ReservationPuller? = null
    /**
     * Set in onPullConfirmed and read when the success dialog's positive button is pressed.
     */
    private var resultingBooking: IBooking? = null

    override fun getTrackingName() = "bike_open"

    override fun getStartingState() =
        DialogState.LoadingDialogState(R.string.bike_reservation, R.string.bike_reservation_progress_message)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Only an ongoing booking is tagged with the reservation-activation source and posted. Any
        // other booking, or none, just dismisses the dialog.
        addTransitionObserver(DialogStateKey.SUCCESS, DialogStateKey.POSITIVE_BUTTON) {
            resultingBooking?.let {
                if (it is IOnGoingBooking) {
                    it.source = OngoingBookingSource.RESERVATION_ACTIVATION
                    OngoingBookingsBus.send(it)
                }
            }
            setState(DialogState.DismissDialogState)
        }
        // Error buttons and the unauthorized negative button only dismiss the dialog.
        addDismissTransitionObserver(DialogStateKey.ERROR, DialogStateKey.POSITIVE_BUTTON)
        addDismissTransitionObserver(DialogStateKey.ERROR, DialogStateKey.NEGATIVE_BUTTON)
        addDismissTransitionObserver(DialogStateKey.UNAUTHORIZED, DialogStateKey.NEGATIVE_BUTTON)
        // Onboarding opens only if the activity implements INavigationActivity. The dialog is
        // dismissed either way.
        addTransitionObserver(DialogStateKey.UNAUTHORIZED, DialogStateKey.POSITIVE_BUTTON) {
            (activity as? INavigationActivity)?.showOnboarding()
            setState(DialogState.DismissDialogState)
        }

        // Restarts the pull after recreation. The key holds a uid only if the dialog was saved
        // before finallyAfterPull ran.
        savedInstanceState?.getString("${TAG}.uid")?.let {
            openBike(it)
        }

        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * Open so subclasses can override it. It logs the begin event, keeps the uid for saving, and
     * creates and starts a new puller that reports back to this dialog.
     */
    open fun openBike(uid: String) {
        trackingController.trackEvent("${getTrackingName()}_begin")
        this.uid = uid
        puller = ReservationPuller(pullingViewModel, uid, this).apply { start() }
    }

    override fun onPullError(error: IFormattedMessage) {
        // Leaves the state unchanged when no activity is attached. bike_open_error is passed to
        // getMessage along with the resources.
        val resources = activity?.resources ?: return
        val message = error.getMessage(resources, R.string.bike_open_error)
        setState(DialogState.ErrorDialogState(R.string.error, message, R.string.util_ok))
    }

    override fun onPullUnauthorized() {
        setState(DialogState.UnauthorizedDialogState)
    }

    /**
     * The end event is logged for every item, but only an IBooking produces the success state. The
     * message contains the rental object's name, plus a home-station sentence for a cargo booking
     * that has one, and is then parsed as HTML in legacy mode.
     */
    override fun onPullConfirmed(item: Any) {
        trackingController.trackEvent("${getTrackingName()}_end")
        if (item is IBooking) {
            showBookingBus.send(item)
            resultingBooking = item
            val bookingName = item.rentalObject?.name
            val homeStationName = (item as? OnGoingCargoBooking)?.homeStation?.name
            val message = StringBuilder(
                String.format(
                    requireContext().getString(R.string.bike_start_driving_message), bookingName
                )
            )
            if (homeStationName != null)
                message.append(
                    String.format(
                        requireContext().getString(R.string.bike_start_driving_home_station),
                        homeStationName
                    )
                )
            setState(
                DialogState.SuccessDialogState(
                    R.string.bike_start_dialog_title,
                    HtmlCompat.fromHtml(message.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY),
                    R.string.util_ok
                )
            )
        }
    }

    /**
     * Rejection shows the REJECTED animation and, unlike a timeout, logs no tracking event.
     */
    override fun onPullRejected(item: Any) {
        setState(
            DialogState.ErrorDialogState(
                R.string.failure,
                getString(R.string.reservation_book_rejected_message),
                R.string.util_ok,
                lottieStatus = LottieStatus.REJECTED
            )
        )
    }

    override fun onPullTimeout(item: Any) {
        trackingController.trackEvent("${getTrackingName()}_timeout")
        setState(
            DialogState.ErrorDialogState(
                R.string.timeout,
                getString(R.string.book_timeout_message),
                R.string.util_ok,
                lottieStatus = LottieStatus.TIMEOUT
            )
        )
    }

    /**
     * Clearing uid here means a later onSaveInstanceState stores null, so the pull is not
     * restarted. The refresh signal lets booking lists reload.
     */
    override fun finallyAfterPull() {
        contractStore.onCleared()
        pullingViewModel.onCleared()
        uid = null
        RefreshBookingsBus.send(Unit)
    }

    /**
     * Ends the puller's subscriptions when the view goes away. The puller reference itself is
     * kept.
     */
    override fun onDestroyView() {
        puller?.clearSubscriptions()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The TAG-prefixed key must match the one read in onCreateDialog.
        outState.putString("${TAG}.uid", uid)
        super.onSaveInstanceState(outState)
    }

    companion object {
        /**
         * Used only to build the saved-state key.
         */
        private const val TAG = "OpenBikeDialog"
    }
}
