/*
 * Runs a single bike booking inside a status dialog. book() reads the last known location, wraps
 * it with the booking method into a UserLocationJson, and starts a BookingPoller that reports back
 * through the PullingCallbacks methods below. Each callback turns its outcome into a DialogState,
 * and the transition observers registered in onCreateDialog decide what each button does in each
 * state. bikeNumber, bookingMethod and ongoingBooking are shared by book(), the retry observer and
 * onSaveInstanceState, so a booking still running when state was saved is started again when the
 * dialog is recreated. Results are also broadcast on the show, close, refresh and ongoing-bookings
 * buses.
 */
package de.fenvonia.bookings

import android.os.Bundle
import android.app.Dialog
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent
import rx.Subscription
import de.fenvonia.aping.model.ErrorCodeRanges
import de.fenvonia.aping.model.HttpCode
import de.fenvonia.aping.model.booking.BookingErrorKey
import de.fenvonia.aping.model.booking.CompletedBooking
import de.fenvonia.aping.model.booking.GeoJson
import de.fenvonia.aping.model.booking.IBooking
import de.fenvonia.aping.model.booking.IOnGoingBooking
import de.fenvonia.aping.model.booking.OngoingBookingSource
import de.fenvonia.aping.model.booking.Reservation
import de.fenvonia.aping.model.booking.UserLocationJson
import de.fenvonia.aping.puller.BookingPoller
import de.fenvonia.aping.puller.PullingViewModel
import de.fenvonia.aping.puller.RequestPuller
import de.fenvonia.aping.util.OngoingBookingsBus
import de.fenvonia.aping.util.ShowBookingBus
import de.fenvonia.bookings.evaluator.BookAttempt
import de.fenvonia.bookings.evaluator.ErrorMessageCalculator
import de.fenvonia.bookings.util.BookingMethod
import de.fenvonia.contract.fragment.ContractMenuItem
import de.fenvonia.contract.model.ContractStore
import de.fenvonia.core.eventbus.CloseBookingsBus
import de.fenvonia.core.eventbus.RefreshBookingsBus
import de.fenvonia.core.eventbus.ShowContractBus
import de.fenvonia.core.location.ILocationProvider
import de.fenvonia.core.location.UserLocation
import de.fenvonia.core.navigation.INavigationActivity
import de.fenvonia.core.navigation.NavigableFragmentType
import de.fenvonia.core.util.DateUtils
import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.core.views.StatusDialogFragment
import de.fenvonia.core.views.dialog.state.DialogState
import de.fenvonia.core.views.dialog.state.DialogStateKey
import de.fenvonia.moremenu.model.ItemCreator
import de.fenvonia.tracking.TrackingController

open class BookingDialogFragment : StatusDialogFragment(),
    RequestPuller.PullingCallbacks<IBooking>, KoinComponent {

    /**
     * Resolved eagerly when the fragment is constructed. book() calls attempt() on it,
     * onDestroyView resets it, and setRejectedDialogState reads triedOnce() to choose between the
     * retry and rejected dialogs.
     */
    private val bookAttempt: BookAttempt = get<BookAttempt>()

    private val errorMessageCalculator: ErrorMessageCalculator by inject()

    private val contractStore: ContractStore by inject()

    private val pullingViewModel: PullingViewModel by inject()

    private val dateUtils: DateUtils by inject()

    private val trackingController: TrackingController by inject()

    private val locationProvider: ILocationProvider by inject()

    /**
     * The dialog opens in the loading state, which the retry observer restores before booking
     * again.
     */
    override fun getStartingState(): DialogState = loadingDialogState()

    private fun loadingDialogState() =
        DialogState.LoadingDialogState(R.string.booking, R.string.book_progress_message)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The success state is only set for reservations, so OK there publishes the ongoing
        // booking and leaves via bookingSuccess; other bookings skip this state.
        addTransitionObserver(DialogStateKey.SUCCESS, DialogStateKey.POSITIVE_BUTTON) {
            bookingSuccess()
        }
        // In the plain error state both buttons only dismiss the dialog.
        addDismissTransitionObserver(
            DialogStateKey.ERROR,
            DialogStateKey.NEGATIVE_BUTTON
        )
        addDismissTransitionObserver(
            DialogStateKey.ERROR,
            DialogStateKey.POSITIVE_BUTTON
        )
        addDismissTransitionObserver(
            DialogStateKey.UNAUTHORIZED,
            DialogStateKey.NEGATIVE_BUTTON
        )

        // Unauthorized: the positive button opens onboarding and closes the bookings screen before
        // dismissing.
        addTransitionObserver(DialogStateKey.UNAUTHORIZED, DialogStateKey.POSITIVE_BUTTON) {
            (activity as? INavigationActivity)?.showOnboarding()
            CloseBookingsBus.send(Unit)
            state = DialogState.DismissDialogState
        }

        addDismissTransitionObserver(
            DialogStateKey.ERROR_RETRY,
            DialogStateKey.NEGATIVE_BUTTON
        )
        // The retry goes back to loading and books the same bike again. bikeNumber must already be
        // set by book() or showRetryState, or the !! throws. The method from the last book() call
        // is reused.
        addTransitionObserver(DialogStateKey.ERROR_RETRY, DialogStateKey.POSITIVE_BUTTON) {
            state = loadingDialogState()
            book(bikeNumber!!, bookingMethod)
        }

        addDismissTransitionObserver(
            DialogStateKey.ERROR_REJECTED,
            DialogStateKey.NEGATIVE_BUTTON
        )
        // Rejected: the positive button ("show map") navigates to search and closes the bookings
        // screen.
        addTransitionObserver(DialogStateKey.ERROR_REJECTED, DialogStateKey.POSITIVE_BUTTON) {
            (activity as? INavigationActivity)?.navigateToFragment(NavigableFragmentType.SEARCH)
            state = DialogState.DismissDialogState
            CloseBookingsBus.send(Unit)
        }

        addDismissTransitionObserver(
            DialogStateKey.ERROR_CONTRACT,
            DialogStateKey.NEGATIVE_BUTTON
        )

        // The same bundle carrying the contract menu item type goes both to the navigation call
        // and to ShowContractBus.
        addTransitionObserver(DialogStateKey.ERROR_CONTRACT, DialogStateKey.POSITIVE_BUTTON) {
            val bundle = Bundle()
            bundle.putInt("menu.item.type", ItemCreator.getAsInt(ContractMenuItem()))
            (activity as? INavigationActivity)?.navigateToFragment(NavigableFragmentType.MORE_TEST, bundle)
            state = DialogState.DismissDialogState
            ShowContractBus.send(bundle)
            CloseBookingsBus.send(Unit)
        }

        // Timeout: the negative button only closes, while the positive one first opens the
        // bookings list.
        addTransitionObserver(DialogStateKey.REQUEST_TIMEOUT, DialogStateKey.NEGATIVE_BUTTON) {
            state = DialogState.DismissDialogState
            CloseBookingsBus.send(Unit)
        }
        addTransitionObserver(DialogStateKey.REQUEST_TIMEOUT, DialogStateKey.POSITIVE_BUTTON) {
            (activity as? INavigationActivity)?.navigateToFragment(NavigableFragmentType.BOOKINGS)
            state = DialogState.DismissDialogState
            CloseBookingsBus.send(Unit)
        }

        // resume a booking that was still running when the state was saved
        if (savedInstanceState != null) {
            val savedBikeNumber = savedInstanceState.getString("BookingResultDialog.bikeNumber")
            // The ordinal round-trips with onSaveInstanceState. If the key is missing, 0 selects
            // the first BookingMethod constant.
            val bookingMethod =
                BookingMethod.values()[savedInstanceState.getInt("BookingResultDialog.bookingMethod", 0)]
            val wasOngoing = savedInstanceState.getBoolean("BookingResultDialog.ongoingBooking")
            if (wasOngoing) {
                // ongoingBooking is only true after book() has stored a bike number, so a saved
                // true flag comes with a non-null number.
                book(savedBikeNumber!!, bookingMethod)
            }
        }

        return super.onCreateDialog(savedInstanceState)
    }

    override fun getTrackingName(): String {
        return "booking_create"
    }

    /**
     * Cancels the location subscription and the poller's subscriptions so no callback arrives
     * after the view is gone, then resets the attempt count.
     */
    override fun onDestroyView() {
        if (bookingProcess != null) {
            bookingProcess!!.unsubscribe()
        }
        if (poller != null) {
            poller!!.clearSubscriptions()
        }
        bookAttempt.reset()
        super.onDestroyView()
    }

    /**
     * Tracks the start, records the bike and method for retry and state saving, and marks the
     * booking ongoing. The request itself starts asynchronously once a location is emitted.
     * attempt() is counted right away, before polling has begun.
     */
    open fun book(bikeNumber: String, bookingMethod: BookingMethod) {
        trackingController.trackEvent(
            "${getTrackingName()}_begin", Bundle().apply {
            putString("booking_method", bookingMethod.method)
        })
        this.bikeNumber = bikeNumber
        this.bookingMethod = bookingMethod
        ongoingBooking = true

        // A failed location lookup becomes null, so the booking still proceeds with no geometry
        // and no accuracy. Every emitted location builds and starts a new poller, replacing the
        // stored reference.
        bookingProcess = locationProvider.getLastLocation()
            .onErrorReturn { null }
            .doOnNext { location: UserLocation? ->
                val geoJson = if (location == null) null else GeoJson(location)
                val locationAccuracy =
                    location?.accuracy
                val userLocation =
                    UserLocationJson(bookingMethod.method, geoJson, locationAccuracy)
                poller = BookingPoller(
                    pullingViewModel,
                    bikeNumber,
                    userLocation,
                    this
                )
                // The poller reports its outcome to this fragment through the onPull* callbacks
                // and finallyAfterPull.
                poller!!.start()
            }
            .subscribe()

        bookAttempt.attempt()
    }

    /**
     * Stores the bike number for the retry observer. An IBooking that is not a CompletedBooking
     * makes the cast throw ClassCastException.
     */
    fun showRetryState(bikeNumber: String, bookingObject: IBooking) {
        val legacyBooking = bookingObject as CompletedBooking
        this.bikeNumber = bikeNumber
        state =
            DialogState.RetryDialogState(
                R.string.error,
                getString(R.string.book_lock_did_not_open_message),
                R.string.book_try_again,
                R.string.cancel
            )
    }

    fun showRejectedState(bookingObject: IBooking) {
        val legacyBooking = bookingObject as CompletedBooking
        state =
            DialogState.RejectedDialogState(
                R.string.error,
                getString(R.string.book_lock_did_not_open_message_again),
                R.string.book_show_map,
                R.string.cancel
            )
    }

    /**
     * A Reservation shows a success dialog with its object name and expiry time and waits for OK,
     * which runs bookingSuccess through the observer. Any other booking goes to bookingSuccess at
     * once.
     */
    override fun onPullConfirmed(booking: IBooking) {
        trackingController.trackEvent("${getTrackingName()}_end")
        val objectName: String? = booking.rentalObject?.name
        ShowBookingBus.send(booking)

        CloseBookingsBus.send(Unit)

        // Kept in a field because for reservations bookingSuccess runs later, from the button
        // observer.
        resultingBooking = booking
        if (booking is Reservation) {
            state = DialogState.SuccessDialogState(
                R.string.book_reservation_success_title,
                String.format(
                    requireContext().getString(R.string.book_reservation_success_message),
                    objectName,
                    dateUtils.toTimeString(booking.expiresAt, requireContext())
                ),
                R.string.util_ok
            )
        } else {
            bookingSuccess()
        }
    }

    private fun bookingSuccess() {
        if (resultingBooking != null) {
            // Only ongoing bookings are tagged and published. QRCODE maps to CAMERA_RENT,
            // NUMBERINPUT to DIRECT_RENT, and any other method, including the default UNKNOWN, to
            // EXISTING.
            if (resultingBooking is IOnGoingBooking) {
                when (bookingMethod) {
                    BookingMethod.QRCODE -> (resultingBooking as IOnGoingBooking).source =
                        OngoingBookingSource.CAMERA_RENT
                    BookingMethod.NUMBERINPUT -> (resultingBooking as IOnGoingBooking).source =
                        OngoingBookingSource.DIRECT_RENT
                    else -> (resultingBooking as IOnGoingBooking).source =
                        OngoingBookingSource.EXISTING
                }
                OngoingBookingsBus.send(resultingBooking as IOnGoingBooking)
            }
        }
        (activity as? INavigationActivity)?.navigateToFragment(NavigableFragmentType.SEARCH)
        state = DialogState.DismissDialogState
    }

    /**
     * Shows the rejection, then asks the bookings list to refresh.
     */
    override fun onPullRejected(booking: IBooking) {
        setRejectedDialogState(booking)

        RefreshBookingsBus.send(Unit)
    }

    /**
     * Both branches show the same message from computeTooFarAwayMessage. For example, errorKey
     * TooFarAway with triedOnce() true gives a retry dialog. Any other key, or TooFarAway with
     * triedOnce() false, gives the rejected dialog with "show map".
     */
    private fun setRejectedDialogState(bookingObject: IBooking) {
        val legacyBooking = bookingObject as CompletedBooking
        val alertMessage = errorMessageCalculator.computeTooFarAwayMessage(
            bookAttempt,
            legacyBooking
        )
        if (legacyBooking.errorKey == BookingErrorKey.TooFarAway && bookAttempt.triedOnce()) {
            state =
                DialogState.RetryDialogState(R.string.error, alertMessage, R.string.book_try_again, R.string.cancel)
        } else {
            state =
                DialogState.RejectedDialogState(
                    R.string.error,
                    alertMessage,
                    R.string.book_show_map,
                    R.string.cancel
                )
        }
    }

    override fun onPullUnauthorized() {
        state = DialogState.UnauthorizedDialogState
    }

    /**
     * Branches are tried in order, so HTTP 408 (compared as a Long) wins over any range containing
     * it. Bike-limit codes and unmatched codes both get the generic dialog, and codes in the
     * contract range get the contract dialog.
     */
    override fun onPullError(message: IFormattedMessage) {
        when (message.code) {
            HttpCode.REQUEST_TIMEOUT.value.toLong() -> showTimeOutErrorDialog()
            in ErrorCodeRanges.BIKELIMIT_ERROR.range -> showGenericErrorDialog(message)
            in ErrorCodeRanges.CONTRACT_ERRORS.range -> showContractErrorDialog()
            else -> showGenericErrorDialog(message)
        }
    }

    /**
     * A poller timeout and an HTTP 408 error end in the same dialog, but only this path is
     * tracked.
     */
    override fun onPullTimeout(bookingObject: IBooking) {
        trackingController.trackEvent("${getTrackingName()}_timeout")
        showTimeOutErrorDialog()
    }

    /**
     * Clearing ongoingBooking here means a state save after the pull ends no longer restarts the
     * booking. The store and view model are cleared after every pull outcome.
     */
    override fun finallyAfterPull() {
        contractStore.onCleared()
        pullingViewModel.onCleared()
        ongoingBooking = false
    }

    private var bikeNumber: String? = null
    /**
     * Saved by ordinal even if book() was never called.
     */
    private var bookingMethod = BookingMethod.UNKNOWN
    private var ongoingBooking = false

    /**
     * These keys must match the ones read in onCreateDialog.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("BookingResultDialog.ongoingBooking", ongoingBooking)
        outState.putString("BookingResultDialog.bikeNumber", bikeNumber)
        outState.putInt("BookingResultDialog.bookingMethod", bookingMethod.ordinal)
        super.onSaveInstanceState(outState)
    }

    private var bookingProcess: Subscription? = null
    private var poller: BookingPoller? = null
    private var resultingBooking: IBooking? = null

    private fun showGenericErrorDialog(message: IFormattedMessage) {
        state = DialogState.ErrorDialogState(
            R.string.error,
            message.getMessage(resources),
            R.string.util_ok
        )
        RefreshBookingsBus.send(Unit)
    }

    /**
     * The positive label (bookings) and negative label (close) match the REQUEST_TIMEOUT observers
     * registered in onCreateDialog.
     */
    private fun showTimeOutErrorDialog() {
        state =
            DialogState.TimeOutDialogState(
                R.string.error_title,
                getString(R.string.book_timeout_message),
                R.string.navigation_bookings,
                R.string.dialog_booking_close
            )
        RefreshBookingsBus.send(Unit)
    }

    /**
     * Unlike the generic and timeout dialogs, this one does not send RefreshBookingsBus.
     */
    private fun showContractErrorDialog() {
        state = DialogState.ContractErrorDialogState(
            R.string.error,
            getString(R.string.error_contract),
            R.string.book_show_contract,
            R.string.cancel
        )
    }

    companion object {
        /**
         * Same prefix as the saved-state keys above.
         */
        val TAG = "BookingResultDialog"
    }
}
