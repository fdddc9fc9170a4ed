/*
 * Drives a search map: each search re-runs a rental-points overlay command and, when the feature
 * toggle is on, a business-areas command that is only refetched under certain conditions. A
 * repeating coroutine polls the current booking and publishes the first result through the booking
 * LiveData. abortRepeatableCommands stops the rental-points command, the booking subscriptions and
 * that coroutine. The last known location is cached once it has been read, and it then serves both
 * the initial camera and zoom-to-location. Rental-point work and booking work each use their own
 * lock, while the areas path synchronises on the view model instance.
 */
package de.fenvonia.search

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.VisibleRegion

import de.fenvonia.aping.apiclient.ApingDataProvider
import de.fenvonia.aping.error.ApingErrorSubscriber
import de.fenvonia.aping.model.booking.IBooking
import de.fenvonia.aping.model.search.SearchPosition
import de.fenvonia.core.application.FeatureToggle
import de.fenvonia.core.coroutine.RepeatableCoroutine
import de.fenvonia.core.eventbus.subscribeOnDefaults
import de.fenvonia.core.location.ILocationProvider
import de.fenvonia.core.location.LatLng
import de.fenvonia.core.permission.PermissionUtil
import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.search.autocomplete.IAutoCompleteFacade
import de.fenvonia.search.map.IMapProvider
import de.fenvonia.search.map.genericlayer.IMapFragment
import de.fenvonia.search.map.googlemap.listener.CameraMoveListener
import de.fenvonia.search.map.model.BusinessArea
import de.fenvonia.search.map.model.BusinessAreaType
import de.fenvonia.search.map.model.CameraPosition
import de.fenvonia.search.map.model.IMarker
import de.fenvonia.search.map.overlay.AreaCache
import de.fenvonia.search.map.overlay.AreaMapLayer
import de.fenvonia.search.network.MapOverlayCommand

import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers

open class SearchViewModel(
    context: Context,
    private val apingDataProvider: ApingDataProvider,
    private val mapRentalPointsOverlay: CallaBikeMapLayer,
    private val mapAreasOverlay: AreaMapLayer,
    private val locationProvider: ILocationProvider,
    private val permissionUtil: PermissionUtil,
    val mapProvider: IMapProvider,
    val autoCompleteFacade: IAutoCompleteFacade,
    private val cameraMoveListener: CameraMoveListener,
    private val areaCache: AreaCache,
    private val coroutine: RepeatableCoroutine,
    private val featureToggle: FeatureToggle
) : ViewModel(), LifecycleObserver {

    /**
     * Both delays come from integer resources in milliseconds and are passed, in the same order,
     * to both overlay commands.
     */
    private val searchRentalPointDelay: Long =
        context.resources.getInteger(R.integer.search_rental_points_delay_mills).toLong()
    private val repeatableDelay: Long =
        context.resources.getInteger(R.integer.repeatable_delay_mills).toLong()

    /**
     * The same command instance is reused for every search; its area and map fragment are
     * overwritten before each run.
     */
    private var getAreas: MapOverlayCommand =
        MapOverlayCommand(mapAreasOverlay, searchRentalPointDelay, repeatableDelay)

    private var getRentalPoints: MapOverlayCommand =
        MapOverlayCommand(mapRentalPointsOverlay, searchRentalPointDelay, repeatableDelay)

    /**
     * Kept so that a new poll or an abort can unsubscribe the request still in flight.
     */
    private var getCurrentBookingSubscription: Subscription? = null
    private var refreshBookingsBusSubscription: Subscription? = null

    /**
     * Two separate monitors let booking polling and rental-point searches proceed without blocking
     * each other.
     */
    private val getCurrentBookingCommandLock = Any()
    private val getRentalPointsCommandLock = Any()

    /**
     * Backing field for bookingLiveData; onDestroy resets it to null.
     */
    private val _bookingLiveData: MutableLiveData<IBooking> by lazy { MutableLiveData<IBooking>() }

    /**
     * When non-null, getInitialCameraUpdate returns it unless forceDefault is set, and
     * setupMapListeners moves the camera to it.
     */
    var cameraPosition: CameraPosition? = null

    private fun markerClick(fragment: IMapFragment, marker: IMarker): Boolean {
        return mapRentalPointsOverlay.onMarkerClick(fragment, marker)
    }

    val bookingLiveData: LiveData<IBooking> get() = _bookingLiveData

    /**
     * Stays null until a location is stored; once it is set, getLastLocation no longer asks the
     * provider.
     */
    private var lastLocation: LatLng? = null

    internal fun storeAsLastLocation(latLng: LatLng) {
        lastLocation = latLng
    }

    /**
     * Areas are handled before rental points, and only when business areas are switched on.
     */
    open fun search(mapFragment: IMapFragment, searchPosition: SearchPosition) {
        if (featureToggle.showBusinessAreas) {
            manageAreasToShow(mapFragment, searchPosition)
        }
        handleGetRentalPoints(mapFragment, searchPosition)
    }

    /**
     * Serialised on the rental points lock, as abortRepeatableCommands is, so an abort,
     * reconfigure and restart of the rental points command cannot interleave with another search.
     */
    private fun handleGetRentalPoints(fragment: IMapFragment, position: SearchPosition) = synchronized(getRentalPointsCommandLock) {
        // abort ends any pending run before area and fragment are replaced, and run then starts
        // with the new values.
        getRentalPoints.apply {
            abort()
            area = position
            mapFragment = fragment
            run()
        }
    }

    @Synchronized
    private fun manageAreasToShow(fragment: IMapFragment, position: SearchPosition) {
        // Refetch happens when the position is not inside or near a cached operation area, or when
        // zoom is at or below the UX_GERMANY visibility level; a zoom exactly equal to that level
        // also triggers it. Otherwise the cached areas stay as they are.
        if (
            !areaCache.isInsideOrNearOperationArea(position)
            || position.currentZoom <= BusinessAreaType.UX_GERMANY.visibleUntilZoomLevel
        ) {
            // The cache is emptied before the new fetch starts.
            areaCache.clear()
            getAreas.apply {
                abort()
                area = position
                mapFragment = fragment
                run()
            }
        }
    }

    /**
     * immediate is forwarded to the coroutine as intervalShouldVary.
     */
    fun runCurrentBookingCommand(immediate: Boolean = false) {
        synchronized(getCurrentBookingCommandLock) {
            startRepeatingGetCurrentBookingJob(immediate)
        }
    }

    /**
     * A cached location is returned without touching the provider. A null result from the provider
     * is emitted as null and is not stored, so the next call queries the provider again.
     */
    open fun getLastLocation(): Observable<LatLng?> {
        lastLocation?.let { return Observable.just(it) }

        return locationProvider.getLastLocation()
            .observeOn(Schedulers.computation())
            .map { location -> location?.position()?.also { storeAsLastLocation(it) } }
    }

    @SuppressLint("MissingPermission")
    open fun getInitialCameraUpdate(
        activity: Activity,
        forceDefault: Boolean,
        view: View?
    ): Observable<CameraPosition> {
        val initialCameraPosition = cameraPosition
        return if (initialCameraPosition != null && !forceDefault) {
            Observable.just(initialCameraPosition)
        } else {
            val bounds = CameraPosition.LatLngBounds(
                LatLng(
                    activity.getString(R.string.default_map_bound_south).toDouble(),
                    activity.getString(R.string.default_map_bound_west).toDouble()
                ),
                LatLng(
                    activity.getString(R.string.default_map_bound_north).toDouble(),
                    activity.getString(R.string.default_map_bound_east).toDouble()
                ),
                5,
                view?.width ?: 0,
                view?.height ?: 0
            )

            // With any location permission, a known location yields zoom 17 centred on it and a
            // null location falls back to the bounds; without permission the bounds are used
            // directly.
            if (permissionUtil.hasAnyPermission(activity, PermissionUtil.locationPermissions)) {
                getLastLocation()
                    .map { currentLocation ->
                        currentLocation?.let {
                            CameraPosition.LatLngZoom(
                                latitude = it.latitude,
                                longitude = it.longitude,
                                zoom = 17f
                            )
                        } ?: bounds
                    }
            } else {
                Observable.just(bounds)
            }
        }
    }

    /**
     * Each lock is taken in turn, never both at once, so a concurrent search or booking poll can
     * slip in between the two blocks.
     */
    fun abortRepeatableCommands() {
        synchronized(getRentalPointsCommandLock) {
            getRentalPoints.abort()
        }
        synchronized(getCurrentBookingCommandLock) {
            getCurrentBookingSubscription?.unsubscribe()
            getCurrentBookingSubscription = null

            refreshBookingsBusSubscription?.unsubscribe()
            refreshBookingsBusSubscription = null

            coroutine.stop()
        }
    }

    /**
     * Assigning value must happen on the main thread, unlike the postValue used by the poller.
     */
    fun onDestroy() {
        mapRentalPointsOverlay.clear()
        mapAreasOverlay.clear()
        _bookingLiveData.value = null
    }

    fun getCurrentLocation() = lastLocation

    /**
     * Marker clicks are routed to the rental-points overlay together with this fragment; a stored
     * camera position is applied once the listeners are set.
     */
    fun setupMapListeners(
        mapFragment: IMapFragment,
        cameraPositionListener: (CameraPosition.LatLngZoom, VisibleRegion) -> Unit
    ) {
        mapProvider.setOnMarkerClickListener { marker ->
            markerClick(mapFragment, marker)
        }
        mapProvider.setOnCameraIdleListener(cameraPositionListener)
        mapProvider.setOnCameraMoveListener(cameraMoveListener)
        cameraPosition?.let(mapProvider::moveCamera)
    }

    fun zoomToCurrentLocation() {
        lastLocation?.let {
            mapProvider.zoomCameraOn(it, 17f)
        }
    }

    /**
     * The BusinessArea is stored as the polygon's tag so that it can be read back from the polygon
     * later.
     */
    fun createArea(area: BusinessArea): Polygon =
        mapProvider.buildPolygon(area.coordinates, area.type.fillColor, area.type.strokeColor)
            .also { it.tag = area }

    /**
     * Same as the overload above, but it also cuts the given hole rings out of the polygon.
     */
    fun createArea(
        area: BusinessArea,
        holes: List<List<Pair<Double, Double>>>
    ): Polygon =
        mapProvider.buildPolygon(
            coordinates = area.coordinates,
            fillColor = area.type.fillColor,
            strokeColor = area.type.strokeColor,
            holes = holes
        ).also { it.tag = area }

    /**
     * Stopping first means a repeated call restarts the loop rather than adding a second one.
     */
    private fun startRepeatingGetCurrentBookingJob(immediate: Boolean) {
        coroutine.stop()
        coroutine.start(intervalShouldVary = immediate) { getCurrentBooking() }
    }

    /**
     * Cancels the previous poll's request so that two overlapping requests cannot both post a
     * booking.
     */
    private fun getCurrentBooking() {
        getCurrentBookingSubscription?.unsubscribe()
        // currentBooking emits nothing when there is no current booking; toList turns that into
        // an empty list, so a ride that has ended clears the card.
        getCurrentBookingSubscription = apingDataProvider.currentBooking.toList().subscribeOnDefaults(
            object : ApingErrorSubscriber<List<IBooking>>() {
                // Errors are ignored, so the LiveData keeps its last booking until a later poll
                // succeeds.
                override fun onErrorMessage(message: IFormattedMessage) {
                    // NOP
                }

                override fun onNext(bookings: List<IBooking>) {
                    // postValue is used because the subscriber may run off the main thread; an
                    // empty list posts null.
                    _bookingLiveData.postValue(bookings.firstOrNull())
                }
            }
        )
    }
}
