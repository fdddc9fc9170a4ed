/*
 * Shows the search tab. It borrows the activity-wide map view from the shared view model's map
 * provider, moves the camera once the map has loaded and the container is laid out, and runs a
 * rental point search each time the camera stops inside the business zone. Marker taps and updates
 * arrive through the IMapFragment callbacks and feed the bottom sheet, while the booking LiveData
 * drives the booking card and its timer. onResume starts the booking command, card updates and the
 * network callback, and onPause stops them in the reverse order. onDestroyView releases the
 * listeners held by longer-lived objects and detaches the borrowed map view from this container.
 */
package de.fenvonia.search

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels

import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.VisibleRegion
import com.google.android.material.bottomsheet.BottomSheetBehavior

import de.fenvonia.aping.model.booking.IBooking
import de.fenvonia.aping.model.search.SearchPosition
import de.fenvonia.bookings.view.BookingCardDelegate
import de.fenvonia.bookings.view.BookingCardTimer
import de.fenvonia.bookings.view.BookingCardView
import de.fenvonia.core.constants.MapType
import de.fenvonia.core.constants.PrefKeys
import de.fenvonia.core.eventbus.subscribeWithUiSubscriber
import de.fenvonia.core.fragments.BasePhoneFragment
import de.fenvonia.core.location.ILocationProvider
import de.fenvonia.core.location.UserLocationProvider
import de.fenvonia.core.navigation.NavigableFragmentType
import de.fenvonia.core.permission.PermissionUtil
import de.fenvonia.core.util.DefaultErrorDisplayBehavior
import de.fenvonia.core.util.NetworkUtils
import de.fenvonia.core.util.StaticErrorDisplayBehavior
import de.fenvonia.core.util.getSafeString
import de.fenvonia.core.views.SearchBoxView
import de.fenvonia.search.autocomplete.LocationsSearchBoxDelegate
import de.fenvonia.search.bottomsheet.CallABikeBottomSheet
import de.fenvonia.search.map.genericlayer.IMapDisplayable
import de.fenvonia.search.map.genericlayer.IMapFragment
import de.fenvonia.search.map.model.BusinessArea
import de.fenvonia.search.map.model.CameraPosition
import de.fenvonia.search.map.model.IMarker
import de.fenvonia.search.precheck.BusinessZoneCheck
import de.fenvonia.search.util.NetworkCallbackSetup
import de.fenvonia.search.util.SearchErrorBus

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The start tab: the map with rental points and business areas, the place search box, the bottom
 * sheet with a rental point's free bikes and the card of the current booking.
 *
 * The view model is shared with the activity, so the camera position survives tab switches; the
 * map view is the one the map provider keeps for the whole activity and is only borrowed here.
 */
class SearchFragment : BasePhoneFragment(R.layout.fragment_search), IMapFragment {

    /**
     * Both view models are scoped to the activity, so they outlive this fragment's view. The
     * search one comes from Koin and the bottom sheet one from the AndroidX factory.
     */
    private val viewModel: SearchViewModel by sharedViewModel()
    private val bottomSheetViewModel by activityViewModels<BottomSheetViewModel>()
    private val businessZoneCheck: BusinessZoneCheck by inject()
    private val networkCallbackSetup: NetworkCallbackSetup by inject()
    private val searchErrorBus: SearchErrorBus by inject()
    private val bookingCardTimer: BookingCardTimer by inject()
    private val permissionUtil: PermissionUtil by inject()
    private val locationProvider: ILocationProvider by inject()

    /**
     * The provider is created on the first tap of the location button, the only place it is used.
     */
    private val userLocationProvider by lazy { UserLocationProvider(this, locationProvider) }

    private lateinit var mapContainer: ViewGroup
    private lateinit var searchBox: SearchBoxView
    private lateinit var bottomSheetView: View
    private lateinit var bottomSheet: CallABikeBottomSheet
    private lateinit var bookingCard: BookingCardView
    private lateinit var bookingCardDelegate: BookingCardDelegate
    private lateinit var staticErrorDisplay: StaticErrorDisplayBehavior
    private lateinit var temporalErrorDisplay: DefaultErrorDisplayBehavior

    override fun getTrackingName() = "search"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapContainer = view.findViewById(R.id.search_map)
        staticErrorDisplay = StaticErrorDisplayBehavior(view.findViewById(R.id.static_search_error_display))
        temporalErrorDisplay = DefaultErrorDisplayBehavior(view.findViewById(R.id.temporal_search_error_display))

        // mapContainer must be assigned before setupMap, because the map view subscription and
        // onMapLoaded add to that container and wait for its layout.
        setupMap()
        setupSearchBox(view)
        setupBottomSheet(view, savedInstanceState)
        setupBookingCard(view)

        view.findViewById<View>(R.id.location_fab).setOnClickListener { zoomToUserLocation() }

        // Search errors go to the temporal display, while the static display is kept for the
        // network state in showNetworkState.
        registerLifecycle(searchErrorBus.observable.subscribeWithUiSubscriber {
            temporalErrorDisplay.showError(it.getMessage(resources))
        })
    }

    private fun setupMap() {
        // The provider's single map view is moved into this fragment's container.
        registerLifecycle(viewModel.mapProvider.getView().subscribeWithUiSubscriber { mapView ->
            (mapView.parent as? ViewGroup)?.removeView(mapView)
            // addView throws if the view still has a parent, which is why the map view is removed
            // from its previous container first.
            mapContainer.addView(mapView)
        })
        // Map type, location layer, listeners and the first camera all wait for this signal that
        // the map is ready.
        registerLifecycle(viewModel.mapProvider.loadMapAsync().subscribeWithUiSubscriber {
            onMapLoaded()
        })
    }

    private fun onMapLoaded() {
        val mapProvider = viewModel.mapProvider
        val preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // The map type is stored by its constant's name, with Normal passed as the default;
        // valueOf throws on a name that MapType does not have.
        mapProvider.setupMapType(MapType.valueOf(preferences.getSafeString(PrefKeys.MAP_TYPE.name, MapType.Normal.name)))
        // Without a location permission the layer stays off here, and zoomToUserLocation can
        // enable it later.
        if (permissionUtil.hasAnyPermission(requireActivity(), PermissionUtil.locationPermissions)) {
            mapProvider.setupMyLocation()
        }
        // Listeners are registered before the first camera move is requested below.
        viewModel.setupMapListeners(this, ::onCameraIdle)

        // Bounds need the map's size, so the first camera is set after the layout.
        mapContainer.doOnLayout {
            // doOnLayout runs at once if the container is already laid out, and otherwise after
            // its next layout.
            registerLifecycle(
                viewModel.getInitialCameraUpdate(requireActivity(), false, mapContainer)
                    .subscribeWithUiSubscriber { mapProvider.moveCamera(it) }
            )
        }
    }

    /**
     * Outside the business zone the zone's message is shown instead of searching. The map outlives
     * this fragment, so a camera that stops after the fragment has gone is ignored.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onCameraIdle(position: CameraPosition.LatLngZoom, visibleRegion: VisibleRegion) {
        val context = context ?: return
        // The position is stored before the zone check, so the view model keeps it even when no
        // search follows.
        viewModel.cameraPosition = position
        // With the check disabled, every stop searches; with it enabled, only positions accepted
        // by checkOn do.
        if (businessZoneCheck.isCheckEnabled() && !businessZoneCheck.checkOn(position)) {
            businessZoneCheck.showMessage(context)
            return
        }
        // The message is hidden on every accepted position, so a message from an earlier stop
        // disappears once the camera is back inside.
        businessZoneCheck.hideMessage()
        viewModel.search(this, SearchPosition(position.latitude, position.longitude, position.zoom))
    }

    private fun setupSearchBox(view: View) {
        searchBox = view.findViewById(R.id.search_box)
        searchBox.setHint(R.string.search_address)
        searchBox.searchBoxDelegate = LocationsSearchBoxDelegate(searchBox, viewModel.autoCompleteFacade)
        // The listener sits on the view model's facade, which outlives the view, so onDestroyView
        // sets it back to null. A null result, or one without coordinates, leaves the camera where
        // it is.
        viewModel.autoCompleteFacade.autoCompleteLocationListener = { result ->
            result?.getLatLng()?.let { viewModel.mapProvider.zoomCameraOn(it) }
        }
    }

    private fun setupBottomSheet(view: View, savedInstanceState: Bundle?) {
        bottomSheetView = view.findViewById(R.id.search_bottom_sheet)
        // savedInstanceState lets the sheet restore what onSaveInstanceState stored through
        // saveInstanceState.
        bottomSheet = CallABikeBottomSheet(
            bottomSheetView,
            savedInstanceState,
            // The screen does not react to the sheet moving.
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(sheet: View, newState: Int) {}

                override fun onSlide(sheet: View, slideOffset: Float) {}
            },
            bottomSheetViewModel
        )
    }

    private fun setupBookingCard(view: View) {
        bookingCard = view.findViewById(R.id.booking_card)
        bookingCardDelegate = BookingCardDelegate(bookingCard, NavigableFragmentType.SEARCH)
        // Observing with viewLifecycleOwner ends delivery when the view is destroyed, so the card
        // views used here belong to the current view.
        viewModel.bookingLiveData.observe(viewLifecycleOwner) { booking: IBooking? ->
            bookingCardTimer.cancelTimer(bookingCardDelegate)
            if (booking == null) {
                bookingCardDelegate.clear()
                bookingCard.isVisible = false
            } else {
                bookingCardDelegate.setForSearch(booking)
                // A timer starts only when setForSearch leaves a timerAction on the delegate; a
                // null action leaves the card without a timer.
                bookingCardDelegate.timerAction?.let { bookingCardTimer.startTimer(bookingCardDelegate, it) }
                bookingCard.isVisible = true
            }
        }
    }

    private fun zoomToUserLocation() {
        // Each tap adds another subscription, and a null location is ignored.
        registerLifecycle(userLocationProvider.userLocation.subscribeWithUiSubscriber { location ->
            location ?: return@subscribeWithUiSubscriber
            // This can be the first time the layer is enabled, when onMapLoaded found no location
            // permission.
            viewModel.mapProvider.setupMyLocation()
            viewModel.storeAsLastLocation(location)
            viewModel.zoomToCurrentLocation()
        })
    }

    private fun showNetworkState(isAvailable: Boolean) {
        // Coming online hides the static display, while going offline shows the message only if
        // nothing is shown there yet.
        if (isAvailable) {
            staticErrorDisplay.hideError()
        } else if (staticErrorDisplay.isErrorNotShown()) {
            staticErrorDisplay.showError(getString(R.string.error_no_internet_on_rent), null, R.drawable.ic_no_internet, null)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.runCurrentBookingCommand()
        bookingCardTimer.startUpdating()
        // The current state is shown at once rather than waiting for the callback.
        showNetworkState(NetworkUtils.isNetworkAvailable(requireContext()))
        // The callback is posted to the UI thread before it touches views; onPause unregisters it.
        networkCallbackSetup.setupNetworkCallback { isAvailable ->
            runOnUiThread { showNetworkState(isAvailable) }
        }
    }

    override fun onPause() {
        networkCallbackSetup.unregisterNetworkCallback()
        bookingCardTimer.stopUpdating()
        // Repeatable commands stop while the tab is paused, and onResume runs the booking command
        // again.
        viewModel.abortRepeatableCommands()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The check guards a save before setupBottomSheet has run, when reading the lateinit would
        // throw.
        if (::bottomSheet.isInitialized) bottomSheet.saveInstanceState(outState)
    }

    override fun onDestroyView() {
        // Listeners and the timer, which are held by objects that outlive the view, are released
        // first.
        viewModel.autoCompleteFacade.autoCompleteLocationListener = null
        bookingCardTimer.cancelTimer(bookingCardDelegate)
        bottomSheet.onDestroy()
        searchBox.onDestroy()
        businessZoneCheck.onDestroy()
        temporalErrorDisplay.clearPendingErrors()
        viewModel.onDestroy()
        // The shared map view is detached so setupMap can move it into a new container later; the
        // view itself is not destroyed.
        mapContainer.removeAllViews()
        super.onDestroyView()
    }

    /**
     * The search box takes back first, then an open bottom sheet.
     */
    override fun onBackPressed(): Boolean {
        // true tells the caller the back press was consumed, and false lets it continue.
        if (searchBox.onBackPressed()) return true
        if (bottomSheet.isBottomSheetOpened()) {
            bottomSheet.hideBottomSheet()
            return true
        }
        return false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Touches are only observed for the search box; returning false never consumes them.
        searchBox.searchBoxDelegate?.onDispatchTouchEvent(ev)
        return false
    }

    override fun addMarker(displayable: IMapDisplayable): IMarker = viewModel.mapProvider.addMarker(displayable)

    override fun addPolygon(businessAreas: List<BusinessArea>): List<Polygon> =
        businessAreas.map { viewModel.createArea(it) }

    override fun addPolygon(businessAreas: List<BusinessArea>, holes: List<List<Pair<Double, Double>>>): Polygon =
        viewModel.createArea(businessAreas.first(), holes)

    /**
     * The camera centres the marker in the part of the map above the opened sheet.
     */
    override fun onMapItemClick(displayable: IMapDisplayable, marker: IMarker) {
        // Items that are not CallabikeRentalPoint are ignored.
        val rentalPoint = displayable as? CallabikeRentalPoint ?: return
        bottomSheet.showRentalPoint(viewModel.getCurrentLocation(), rentalPoint)
        // The offset is half the sheet's height, so a 600 px sheet gives 300.
        viewModel.mapProvider.focusCamera(rentalPoint.geoPos, marker, bottomSheetView.height / 2)
    }

    override fun onMapItemUpdated(displayable: IMapDisplayable) {
        val rentalPoint = displayable as? CallabikeRentalPoint ?: return
        // While the sheet is open, any rental point update is shown, whichever point the sheet
        // showed before; a closed sheet stays closed.
        if (bottomSheet.isBottomSheetOpened()) {
            bottomSheet.showRentalPoint(viewModel.getCurrentLocation(), rentalPoint)
        }
    }

    override fun updateCluster() = viewModel.mapProvider.updateCluster()
}
