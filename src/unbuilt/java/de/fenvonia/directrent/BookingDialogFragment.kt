/*
 * Runs a bike booking inside a status dialog. book() reads the last known location, wraps it with
 * the booking method into a location payload and starts a BookingPuller, which reports back
 * through the pulling callbacks. Each callback maps its outcome (confirmed, rejected, timeout,
 * error or unauthorized) to a DialogState. The transition observers registered in onCreateDialog
 * react to button presses on those states by dismissing, retrying, navigating or posting to event
 * buses. bikeNumber, bookingMethod, isOngoingBooking and bookAttempt are shared between book(),
 * the rejection logic and onSaveInstanceState, so a booking still in flight when the dialog is
 * recreated is started again from the saved bundle.
 */
package de.fenvonia.directrent

import android.app.Dialog
import android.os.Bundle
import de.fenvonia.aping.model.booking.BookingErrorKey
import de.fenvonia.aping.model.booking.CompletedBooking
import de.fenvonia.aping.model.booking.GeoJson
import de.fenvonia.aping.model.booking.IBooking
import de.fenvonia.aping.model.booking.IOnGoingBooking
import de.fenvonia.aping.model.booking.OngoingBookingSource
import de.fenvonia.aping.model.booking.Reservation
import de.fenvonia.aping.model.booking.UserLocationJson
import de.fenvonia.aping.puller.BookingPuller
import de.fenvonia.aping.puller.PullingViewModel
import de.fenvonia.aping.puller.RequestPuller
import de.fenvonia.aping.util.OngoingBookingsBus
import de.fenvonia.aping.util.ShowBookingBus
import de.fenvonia.contract.model.ContractStore
import de.fenvonia.core.application.FeatureToggle
import de.fenvonia.core.eventbus.CloseBookingsBus
import de.fenvonia.core.eventbus.RefreshBookingsBus
import de.fenvonia.core.location.ILocationProvider
import de.fenvonia.core.location.UserLocation
import de.fenvonia.core.navigation.INavigationActivity
import de.fenvonia.core.navigation.NavigableFragmentType
import de.fenvonia.core.util.DateUtils
import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.core.util.LottieStatus
import de.fenvonia.core.views.StatusDialogFragment
import de.fenvonia.core.views.dialog.state.DialogState
import de.fenvonia.core.views.dialog.state.DialogStateKey
import de.fenvonia.directrent.util.BookingMethod
import de.fenvonia.tracking.TrackingController
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent
import rx.Subscription

class BookingDialogFragment : StatusDialogFragment(), RequestPuller.PullingCallbacks<IBooking>, KoinComponent {

    /**
     * The dialog opens in the loading state, and the retry observer switches back to that same
     * state before booking again.
     */
    override fun getStartingState(): DialogState? {
        return loadingDialogState()
    }

    private fun loadingDialogState() = DialogState.LoadingDialogState(
        R.string.booking, R.string.book_progress_message
    )

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        addTransitionObserver(
            DialogStateKey.SUCCESS, DialogStateKey.POSITIVE_BUTTON
        ) {
            // Copied into a local val so the smart cast to IOnGoingBooking works on the mutable
            // property.
            val resultingBooking: IBooking? = resultingBooking
            if (resultingBooking is IOnGoingBooking) {
                // QRCODE maps to CAMERA_RENT and NUMBERINPUT to DIRECT_RENT, while UNKNOWN and any
                // other method fall back to EXISTING.
                val source = when (bookingMethod) {
                    BookingMethod.QRCODE -> OngoingBookingSource.CAMERA_RENT
                    BookingMethod.NUMBERINPUT -> OngoingBookingSource.DIRECT_RENT
                    else -> OngoingBookingSource.EXISTING
                }
                resultingBooking.setSource(source)
                OngoingBookingsBus.send(resultingBooking)
            }

            (activity as? INavigationActivity)?.navigateToFragment(NavigableFragmentType.SEARCH)
            state = DialogState.DismissDialogState
        }

        // Both buttons of the plain error state only dismiss the dialog.
        addDismissTransitionObserver(DialogStateKey.ERROR, DialogStateKey.NEGATIVE_BUTTON)
        addDismissTransitionObserver(DialogStateKey.ERROR, DialogStateKey.POSITIVE_BUTTON)

        addDismissTransitionObserver(DialogStateKey.UNAUTHORIZED, DialogStateKey.NEGATIVE_BUTTON)
        // Confirming the unauthorized state shows onboarding, closes the bookings views through
        // CloseBookingsBus, then dismisses.
        addTransitionObserver(DialogStateKey.UNAUTHORIZED, DialogStateKey.POSITIVE_BUTTON) {
            (activity as? INavigationActivity)?.showOnboarding()
            CloseBookingsBus.send(Unit)
            state = DialogState.DismissDialogState
        }

        addDismissTransitionObserver(DialogStateKey.ERROR_RETRY, DialogStateKey.NEGATIVE_BUTTON)
        addTransitionObserver(
            DialogStateKey.ERROR_RETRY, DialogStateKey.POSITIVE_BUTTON
        ) {
            state = loadingDialogState()
            // bikeNumber was set by the book() call whose pull produced the retry state, which is
            // what the non-null assertion depends on; this second call raises bookAttempt to 2, so
            // another retryable failure ends in the rejected state.
            book(bikeNumber!!, bookingMethod)
        }

        addDismissTransitionObserver(
            DialogStateKey.ERROR_REJECTED, DialogStateKey.NEGATIVE_BUTTON
        )
        addTransitionObserver(
            DialogStateKey.ERROR_REJECTED, DialogStateKey.POSITIVE_BUTTON
        ) {
            state = DialogState.DismissDialogState
            CloseBookingsBus.send(Unit)
        }

        savedInstanceState?.also {
            val number = it.getString("BookingResultDialog.bikeNumber")
            // The ordinal is written by onSaveInstanceState; a missing key defaults to ordinal 0.
            val method = BookingMethod.values()[it.getInt("BookingResultDialog.bookingMethod", 0)]
            val isOngoingBooking = it.getBoolean("BookingResultDialog.ongoingBooking")
            if (isOngoingBooking) {
                // The booking restarts only if it was still running when the state was saved;
                // bikeNumber is saved alongside the flag, which keeps the assertion valid for
                // bundles written by this class.
                book(number!!, method)
            }
        }

        return super.onCreateDialog(savedInstanceState)
    }

    override fun onDestroyView() {
        // Stops both the location subscription and the puller so no callback changes dialog state
        // after the view is gone.
        bookingProcess?.unsubscribe()
        puller?.clearSubscriptions()

        super.onDestroyView()
    }

    fun book(bikeNumber: String, bookingMethod: BookingMethod) {
        // Tracked as "booking_create_begin".
        trackingController.trackEvent(getTrackingName() + "_begin", Bundle().apply {
            putString("booking_method", bookingMethod.method)
        })

        this.bikeNumber = bikeNumber
        this.bookingMethod = bookingMethod

        // Set before the location lookup, so a state save during the lookup still restarts the
        // booking after recreation.
        isOngoingBooking = true
        // bookAttempt is only ever incremented, never reset, and setRejectedDialogState offers a
        // retry only when it equals 1.
        bookAttempt++

        bookingProcess = locationProvider.lastLocation
            .onErrorReturn { null }
            .doOnNext { location: UserLocation? ->
                val baseLocation = location?.let { GeoJson(it) }

                val locationJson = UserLocationJson(
                    bookingMethod.method, baseLocation, location?.accuracy
                )

                // A new puller is built for each location emission, replacing the previous
                // reference that onDestroyView cleans up.
                puller = BookingPuller(pullingViewModel, bikeNumber, locationJson, this)
                puller!!.start()
            }.subscribe()
    }

    /* Pulling Callbacks */
    override fun onPullError(error: IFormattedMessage) {
        // Without an attached activity there are no resources, so both the error state and the
        // bookings refresh are skipped.
        activity?.resources?.let {
            val message = error.getMessage(it, R.string.book_error_message)
            state = DialogState.ErrorDialogState(R.string.error, message, R.string.util_ok)

            RefreshBookingsBus.send(Unit)
        }
    }

    override fun onPullUnauthorized() {
        state = DialogState.UnauthorizedDialogState
    }

    override fun onPullConfirmed(item: IBooking) {
        trackingController.trackEvent(getTrackingName() + "_end")

        val rentalObjectName = item.getRentalObject()?.name
        // A detached fragment yields an empty message here, whereas the reservation branch uses
        // requireContext, which throws when detached.
        var message = context?.getString(R.string.book_success_message) ?: ""
        var title = R.string.book_success_title
        if (item is Reservation) {
            title = R.string.book_reservation_success_title
            // For a reservation, the rental object name and the expiry formatted as a time string
            // fill the two placeholders of the success message.
            message = String.format(
                requireContext().getString(R.string.book_reservation_success_message),
                rentalObjectName, dateUtils.toTimeString(item.expiresAt, requireContext())
            )
        }
        ShowBookingBus.send(item)
        CloseBookingsBus.send(Unit)
        // Kept for the success observer, which tags ongoing bookings with their source and sends
        // them on OngoingBookingsBus.
        resultingBooking = item

        state = DialogState.SuccessDialogState(title, message, R.string.util_ok)
    }

    override fun onPullRejected(item: IBooking) {
        setRejectedDialogState(item)

        RefreshBookingsBus.send(Unit)
    }

    private fun setRejectedDialogState(booking: IBooking) {
        val completedBooking = booking as CompletedBooking

        // Backend status text is used only when the feature toggle is on and the text is not
        // blank; otherwise it stays null so a local string is chosen below.
        var backendMessage = if (featureToggle.showBackendBookingStatusInfo()) {
            if (completedBooking.statusInfo.isNullOrBlank()) null
            else completedBooking.statusInfo
        } else null
        // Only a lock that did not open and a user too far away count as retryable.
        val canBeRetried = completedBooking.errorKey == BookingErrorKey.LockDidNotOpen || completedBooking.errorKey == BookingErrorKey.TooFarAway

        // Example: on the first attempt, LockDidNotOpen with no backend text gives a retry state
        // with book_lock_did_not_open_message. On a later attempt the same key gives a rejected
        // state with book_lock_did_not_open_message_again. Any other key gives a rejected state
        // with book_rejected_message.
        state = if (canBeRetried) {
            if (bookAttempt == 1) {
                if (backendMessage == null) {
                    backendMessage = if (completedBooking.errorKey == BookingErrorKey.LockDidNotOpen) {
                        getString(R.string.book_lock_did_not_open_message)
                    } else {
                        getString(R.string.book_too_far_away_message)
                    }
                }
                DialogState.RetryDialogState(
                    R.string.error,
                    backendMessage,
                    R.string.book_try_again,
                    R.string.cancel
                )

            } else {
                if (backendMessage == null) {
                    // On later attempts this same text is used for TooFarAway as well.
                    backendMessage = getString(R.string.book_lock_did_not_open_message_again)
                }
                DialogState.RejectedDialogState(
                    R.string.error,
                    backendMessage,
                    R.string.book_show_map,
                    R.string.cancel
                )
            }
        } else {
            if (backendMessage == null) {
                backendMessage = getString(R.string.book_rejected_message)
            }
            DialogState.RejectedDialogState(
                R.string.error,
                backendMessage,
                R.string.book_show_map,
                R.string.cancel
            )
        }
    }

    override fun onPullTimeout(item: IBooking) {
        // Tracked as "booking_create_timeout".
        trackingController.trackEvent(getTrackingName() + "_timeout")
        state = DialogState.ErrorDialogState(
            R.string.timeout,
            getString(R.string.book_timeout_message),
            R.string.util_ok,
            lottieStatus = LottieStatus.TIMEOUT
        )

        RefreshBookingsBus.send(Unit)
    }

    override fun finallyAfterPull() {
        // Runs after every pull outcome and clears the injected stores so the next booking starts
        // fresh.
        contractStore.onCleared()
        pullingViewModel.onCleared()

        // Once cleared, onSaveInstanceState no longer requests a restart.
        isOngoingBooking = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These keys must match the ones read back in onCreateDialog.
        outState.putBoolean("BookingResultDialog.ongoingBooking", isOngoingBooking)
        outState.putString("BookingResultDialog.bikeNumber", bikeNumber)
        outState.putInt("BookingResultDialog.bookingMethod", bookingMethod.ordinal)

        super.onSaveInstanceState(outState)
    }

    override fun getTrackingName(): String = "booking_create"

    /* Dependencies */
    private val contractStore: ContractStore by inject()
    private val pullingViewModel: PullingViewModel by inject()
    private val dateUtils: DateUtils by inject()
    private val trackingController: TrackingController by inject()
    private val locationProvider: ILocationProvider by inject()
    private val featureToggle: FeatureToggle by inject()

    /* Fields */
    private var bikeNumber: String? = null
    /**
     * UNKNOWN until book() runs; it is saved by ordinal.
     */
    private var bookingMethod = BookingMethod.UNKNOWN

    private var puller: BookingPuller? = null
    private var bookingProcess: Subscription? = null
    private var resultingBooking: IBooking? = null

    private var isOngoingBooking: Boolean = false
    private var bookAttempt: Int = 0
}
