/*
 * Wraps a Google Maps MapView and its GoogleMap behind IMapProvider, turning the app's camera,
 * marker, polygon and coordinate types into Google Maps calls. onCreateBackground creates the
 * MapView once and publishes it on mapViewBus. loadMapAsync then takes that view through getView,
 * waits for the GoogleMap and passes it to onMapReady, which stores the map and configures it.
 * Many calls go through map?. and do nothing before loading, while addMarker, updateCluster,
 * buildPolygon and the clustering paths use !! and need a loaded map. With the rental point
 * cluster toggle on, markers are kept in a ClusterManager, which also receives marker clicks and
 * camera idle events. onDestroy clears this state so the whole sequence can run again.
 */
package de.fenvonia.search.map.googlemap

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.VisibleRegion
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.algo.NonHierarchicalViewBasedAlgorithm
import com.google.maps.android.clustering.view.DefaultClusterRenderer

import de.fenvonia.core.application.FeatureToggle
import de.fenvonia.core.constants.MapType
import de.fenvonia.core.eventbus.ColdRxBus
import de.fenvonia.core.eventbus.rxandroid.AndroidSchedulers
import de.fenvonia.core.eventbus.rxandroid.SingleCompletingOperator
import de.fenvonia.core.eventbus.subscribeWithUiSubscriber
import de.fenvonia.core.location.LatLng
import de.fenvonia.core.util.tryLog
import de.fenvonia.search.R
import de.fenvonia.search.map.IMapProvider
import de.fenvonia.search.map.genericlayer.IMapDisplayable
import de.fenvonia.search.map.googlemap.cluster.CustomClusterRenderer
import de.fenvonia.search.map.googlemap.cluster.RentalPointMarker
import de.fenvonia.search.map.googlemap.listener.CameraMoveListener
import de.fenvonia.search.map.model.CameraPosition
import de.fenvonia.search.map.model.IMarker

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import rx.Observable

import timber.log.Timber

open class GoogleMapProvider(context: Context) : IMapProvider, KoinComponent {

    /**
     * Set only by onMapReady and cleared by onDestroy; hasLoadedMap and most other methods test
     * it.
     */
    var map: GoogleMap? = null
        private set

    /**
     * Durations and jump sizes are read once from integer resources; a duration of 0 makes the
     * camera methods move without animating.
     */
    private val animDuration: Int = context.resources.getInteger(R.integer.anim_extra_long_duration)
    internal val animMarkerJumpHeight: Int = context.resources.getInteger(R.integer.anim_marker_jump_height)
    internal val animMarkerJumpWidth: Int = context.resources.getInteger(R.integer.anim_marker_jump_width)
    internal val animMarkerJumpDuration: Int = context.resources.getInteger(R.integer.anim_small_jump_duration)
    private val animDurationMedium = context.resources.getInteger(R.integer.anim_medium_duration)
    private val animDurationMinimum = context.resources.getInteger(de.fenvonia.core.R.integer.anim_short_duration)

    /**
     * Bound to the main looper; onDestroy removes all of its pending callbacks and messages.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var mapView: MapView? = null
    /**
     * A var, because onDestroy swaps in a fresh bus so that a view from a later onCreateBackground
     * is what getView delivers.
     */
    private var mapViewBus = ColdRxBus<View>()
    /**
     * Keeps onCreateBackground from creating a second MapView until onDestroy resets it.
     */
    private val isCreatedInBackground = AtomicBoolean()

    private val markerProvider by inject<GoogleMarkerProvider>()
    private val featureToggle by inject<FeatureToggle>()
    protected var clusterManager: ClusterManager<RentalPointMarker>? = null
        private set

    private val res: Resources = context.resources
    /**
     * Preferences, files directory and package name are captured from the context at construction,
     * so googleHotFix needs no context of its own.
     */
    private val hotfixSharedPreferences = context.getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE)
    private val hotfixFilesDir = context.filesDir
    private val hotfixPackageName = context.packageName

    @SuppressLint("ApplySharedPref")
    private fun googleHotFix() {
        // Runs at most once per install: the "fixed" flag is written only after the four deletes,
        // and File.delete returns false instead of throwing when a file does not exist.
        try {
            if (!hotfixSharedPreferences.contains("fixed")) {
                val f1 = File(hotfixFilesDir, "ZoomTables.data")
                val f2 = File(hotfixFilesDir, "SavedClientParameters.data.cs")
                val f3 = File(hotfixFilesDir, "DATA_ServerControlledParametersManager.data.$hotfixPackageName")
                val f4 = File(hotfixFilesDir, "DATA_ServerControlledParametersManager.data.v1.$hotfixPackageName")

                f1.delete()
                f2.delete()
                f3.delete()
                f4.delete()

                hotfixSharedPreferences.edit().putBoolean("fixed", true).apply()
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * A map that is already loaded completes at once; otherwise the observable emits Unit and
     * completes only after getMapAsync calls back, and any view that is not a MapView becomes an
     * error.
     */
    override fun loadMapAsync(): Observable<Unit> {
        if (hasLoadedMap()) return Observable.just(Unit)
        return Observable.unsafeCreate<Unit> { subscriber ->
            googleHotFix()

            // The view comes from mapViewBus, so nothing arrives here until onCreateBackground has
            // sent one.
            subscriber.add(getView().subscribeWithUiSubscriber(
                onError = subscriber::onError,
                onNext = {
                    when (it) {
                        is MapView -> {
                            it.getMapAsync { map ->
                                onMapReady(map, it)
                                subscriber.onNext(Unit)
                                subscriber.onCompleted()
                            }
                        }
                        else -> subscriber.onError(IllegalArgumentException("getView did not return a MapView!"))
                    }
                }
            ))
        }.subscribeOn(AndroidSchedulers.mainThread)
    }

    /**
     * Stores the loaded map and sets up clustering, map style and UI settings.
     */
    internal fun onMapReady(map: GoogleMap, mapView: View) {
        // Set first, because hasLoadedMap and the cluster setup below both read this.map.
        this.map = map

        val context: Context? = mapView.context

        // The cluster manager, renderer and algorithm are created only when clustering is switched
        // on; otherwise clusterManager stays null.
        if (featureToggle.isMapRentalPointsCluster) {
            clusterManager = ClusterManager<RentalPointMarker>(context, this.map)
            val customClusterRenderer: DefaultClusterRenderer<RentalPointMarker>? = if (context == null) {
                null
            } else {
                CustomClusterRenderer(context, this.map!!, this.clusterManager!!)
            }

            clusterManager?.renderer = customClusterRenderer

            clusterManager?.setOnClusterClickListener { cluster -> zoomCloser(this.map!!, cluster) }

            val displayMetrics = DisplayMetrics()
            mapView.display.getMetrics(displayMetrics)
            // The view based algorithm is sized to the display's pixel size, and items up to 110
            // apart are grouped into one cluster, shown as a cluster only from 4 items up.
            clusterManager?.algorithm = NonHierarchicalViewBasedAlgorithm(displayMetrics.widthPixels, displayMetrics.heightPixels)
            clusterManager!!.algorithm.maxDistanceBetweenClusteredItems = 110
            customClusterRenderer!!.minClusterSize = 4
        }

        // setMapStyle returns false when the style cannot be applied, and the map then keeps its
        // default look.
        if (!map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style))) {
            Timber.w("Could not load MapStyle")
        }

        with(map.uiSettings) {
            isMapToolbarEnabled = false
            isTiltGesturesEnabled = false
            isRotateGesturesEnabled = false
            isCompassEnabled = false
        }
    }

    /**
     * The new zoom is lastZoom + 20 / lastZoom, so the step shrinks as zoom grows: 10 becomes 12,
     * 5 becomes 9, 20 becomes 21. Returning true tells the ClusterManager the click is handled.
     */
    private fun zoomCloser(map: GoogleMap, cluster: Cluster<RentalPointMarker>): Boolean {
        val lastZoom = map.cameraPosition.zoom
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(
            com.google.android.gms.maps.model.CameraPosition.fromLatLngZoom(cluster.position, 20 / lastZoom + lastZoom)
        )
        if (animDurationMinimum > 0) {
            map.animateCamera(cameraUpdate, animDurationMinimum, null)
        } else {
            map.moveCamera(cameraUpdate)
        }
        return true
    }

    override fun hasLoadedMap(): Boolean = map != null

    override fun setupMyLocation() {
        // Enabling the location layer needs location permission; the built-in button stays hidden.
        map?.isMyLocationEnabled = true
        map?.uiSettings?.isMyLocationButtonEnabled = false
    }

    override fun setupMapType(type: MapType) {
        // Any type other than Satellite or Terrain, Normal included, maps to the normal map type.
        map?.mapType = when (type) {
            MapType.Satellite -> GoogleMap.MAP_TYPE_SATELLITE
            MapType.Terrain -> GoogleMap.MAP_TYPE_TERRAIN
            else -> GoogleMap.MAP_TYPE_NORMAL
        }
    }

    /**
     * @return a [Observable] with the current [MapView].
     */
    @Suppress("UNCHECKED_CAST")
    override fun getView(): Observable<View> = mapViewBus.observable.lift(SingleCompletingOperator())

    @SuppressLint("MissingPermission")
    override fun onCreateBackground(context: Context?) {
        // getAndSet checks and sets the flag in one step, so only the first call creates and
        // publishes a MapView.
        if (isCreatedInBackground.getAndSet(true)) return

        MapsInitializer.initialize(context)
        markerProvider.setupResources(context)

        // The view is sent on the bus before being stored, and loadMapAsync subscribers pick it up
        // from there.
        val view = MapView(context)
        mapViewBus.send(view)
        mapView = view
    }

    override fun onCreate(context: Context?, savedInstanceState: Bundle?) {
        // Before onCreateBackground, mapView is null and the saved state is dropped.
        mapView?.onCreate(savedInstanceState)

    }

    override fun onStart() {
        tryLog { mapView?.onStart() }
    }

    override fun onResume() {
        tryLog { mapView?.onResume() }
    }

    override fun onPause() {
        tryLog { mapView?.onPause() }
    }

    override fun onStop() {
        tryLog { mapView?.onStop() }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        tryLog { mapView?.onSaveInstanceState(outState) }
    }

    /**
     * Listeners are detached before the view is destroyed; map = null makes hasLoadedMap false, so
     * a later loadMapAsync loads again.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)

        map?.setOnMarkerClickListener(null)
        map?.setOnCameraIdleListener(null)

        tryLog { mapView?.onDestroy() }

        mapView = null
        mapViewBus = ColdRxBus()
        map = null

        isCreatedInBackground.set(false)
    }

    override fun onLowMemory() {
        tryLog { mapView?.onLowMemory() }
    }

    override fun setOnMarkerClickListener(listener: (IMarker) -> Boolean) {
        // With clustering, the ClusterManager is the map's marker listener and passes each clicked
        // RentalPointMarker on as the IMarker; without it, each raw Marker is wrapped in a
        // GoogleMarker.
        if (featureToggle.isMapRentalPointsCluster) {
            clusterManager?.setOnClusterItemClickListener { marker ->
                listener(marker)
            }
            map?.setOnMarkerClickListener(clusterManager)
        } else {
            map?.setOnMarkerClickListener { marker -> listener(GoogleMarker(marker, markerProvider)) }
        }
    }

    /**
     * Registers nothing if the map is not loaded yet.
     */
    override fun setOnCameraIdleListener(listener: (CameraPosition.LatLngZoom, VisibleRegion) -> Unit) {
        map?.setOnCameraIdleListener {
            map?.let {
                val cameraPosition = toCameraPosition(it.cameraPosition)
                val visibleRegion = it.projection.visibleRegion
                listener(cameraPosition, visibleRegion)
            }
            if (featureToggle.isMapRentalPointsCluster) {
                // Cluster setup is done lazily here when onMapReady has not created the manager;
                // it then needs both map and mapView.
                if (clusterManager == null) {
                    onMapReady(map!!, mapView!!)
                }
                clusterManager?.let {
                    (clusterManager!!.renderer as CustomClusterRenderer).currentZoomLevel = map!!.cameraPosition.zoom
                    clusterManager!!.onCameraIdle()
                }
            }
        }
    }

    override fun setOnCameraMoveListener(listener: CameraMoveListener) {
        map?.setOnCameraMoveListener(listener)
    }

    override fun moveCamera(update: CameraPosition) {
        val cameraUpdate = when (update) {
            is CameraPosition.LatLngZoom -> CameraUpdateFactory.newLatLngZoom(update.toGoogleLatLng(), update.zoom)
            is CameraPosition.LatLngBounds -> {
                // A size of 0 on the update falls back to the MapView's size. For example,
                // mapWidth 0 with a laid-out view 1080 wide gives 1080, while before layout the
                // view size is 0 and the call throws.
                val width = when {
                    update.mapWidth != 0 -> update.mapWidth
                    else -> mapView?.width ?: 0
                }

                val height = when {
                    update.mapHeight != 0 -> update.mapHeight
                    else -> mapView?.height ?: 0
                }

                // Checked before the map is touched, so the exception is thrown even when no map
                // is loaded.
                if (0 == width || 0 == height)
                    throw IllegalStateException("Map may only be moved if the layout has happened and a mapWidth and mapHeight are set to non-zero!")

                val bounds = LatLngBounds(update.firstLatLng.toGoogleLatLng(), update.secondLatLng.toGoogleLatLng())
                CameraUpdateFactory.newLatLngBounds(
                    bounds,
                    width,
                    height,
                    update.padding
                )
            }
        }
        map?.moveCamera(cameraUpdate)
    }

    override fun zoomCameraOn(position: LatLng, zoom: Float?) {
        // Without a map the current zoom counts as 17, as does a missing target zoom; the animate
        // or move call then does nothing.
        val currentZoomLevel = map?.cameraPosition?.zoom ?: 17F
        val targetZoom = zoom ?: 17F
        val camera = if (currentZoomLevel < targetZoom) {
            CameraUpdateFactory.newLatLngZoom(position.toGoogleLatLng(), targetZoom)
        } else {
            CameraUpdateFactory.newLatLng(position.toGoogleLatLng())
        }
        if (animDurationMinimum > 0) {
            map?.animateCamera(camera, animDurationMinimum, null)
        } else {
            map?.moveCamera(camera)
        }
    }

    /**
     * The marker is projected to a screen point, moved yOffset pixels down (screen y grows
     * downward) and projected back. Centering the camera there leaves the marker yOffset pixels
     * above the center. Without a map it returns markerPosition unchanged.
     */
    internal fun getAnimateTarget(markerPosition: LatLng, yOffset: Int): LatLng {
        val projection = map?.projection
        val point = projection?.toScreenLocation(markerPosition.toGoogleLatLng())
        val extraPoint = Point(point?.x ?: 0, (point?.y ?: 0) + yOffset)
        return projection?.fromScreenLocation(extraPoint)?.toLatLng() ?: markerPosition
    }

    override fun focusCamera(position: LatLng, marker: IMarker?, yOffset: Int) {
        val target = if (yOffset != 0) getAnimateTarget(position, yOffset) else position

        // Only the position changes, so the current zoom is kept.
        var camera = CameraUpdateFactory.newLatLng(target.toGoogleLatLng())

        if (animDuration > 0) {
            // If map is null the safe call skips its arguments, so getDynamicDuration, which uses
            // map!!, runs only when a map is loaded.
            map?.animateCamera(camera, getDynamicDuration(target), object : GoogleMap.CancelableCallback {
                // Only GoogleMarker instances jump once the camera arrives; a cancelled animation
                // does nothing.
                override fun onFinish() {
                    (marker as? GoogleMarker)?.jump(map, animMarkerJumpHeight, animMarkerJumpWidth, animMarkerJumpDuration, 16)
                }

                override fun onCancel() {
                }
            })
        } else {
            map?.moveCamera(camera)
        }
    }

    /**
     * Picks a duration from the distance in meters between the camera target and the new target,
     * which Location.distanceBetween writes into element 0.
     */
    private fun getDynamicDuration(target: LatLng): Int {
        val markerDistance: FloatArray = floatArrayOf(0F, 0F, 0F)
        var cameraTarget = this.map!!.cameraPosition.target
        Location.distanceBetween(
            cameraTarget.latitude, cameraTarget.longitude,
            target.latitude, target.longitude, markerDistance
        )

        // For example, 5 m gives the minimum duration, 250 m the medium one and 1000 m the full
        // extra long one.
        return when (markerDistance[0].toInt()) {
            in 0..9 -> animDurationMinimum
            in 10..400 -> animDurationMedium
            else -> animDuration
        }
    }

    override fun addMarker(mapItem: IMapDisplayable): IMarker {
        // When this toggle is on, every call first empties the cluster manager and re-clusters, so
        // the previously added cluster items are removed.
        if (featureToggle.shouldClearClusterMarkerFromMap()) {
            clusterManager!!.clearItems()
            clusterManager!!.cluster()
        }
        val markerOptions = MarkerOptions()
            .icon(markerProvider.getIcon(mapItem))
            .anchor(markerProvider.getAnchorU(mapItem), markerProvider.getAnchorV(mapItem))
            .zIndex(markerProvider.getZIndex(mapItem))
            .position(mapItem.geoPos.toGoogleLatLng())
            .title(mapItem.geoPos.toString())

        if (featureToggle.isMapRentalPointsCluster) {
            val marker = RentalPointMarker(markerOptions, clusterManager!!)
            marker.setIcon(markerProvider.getIcon(mapItem))
            marker.setProvider(mapItem)

            // ClusterManager.addItem does not redraw; the marker appears on the next cluster(),
            // for example through updateCluster or a camera idle.
            clusterManager!!.addItem(marker)
            return marker
        } else {
            // Without clustering, the marker goes straight onto the map and is wrapped so callers
            // get an IMarker.
            val marker = map!!.addMarker(markerOptions)
            return GoogleMarker(marker, markerProvider)
        }
    }

    override fun getCameraLatLng(position: CameraPosition?): LatLng? {
        // A bounds position is reduced to its first corner; null yields null.
        return when (position) {
            is CameraPosition.LatLngZoom -> position.toGoogleLatLng().toLatLng()
            is CameraPosition.LatLngBounds -> position.firstLatLng.toGoogleLatLng().toLatLng()
            else -> null
        }
    }

    /**
     * Reports 0 when no map is loaded, caught as the NullPointerException from map!!.
     */
    override val currentZoom: Float get() {
        return try {
            map!!.cameraPosition.zoom
        } catch (ex: NullPointerException) {
            0F
        }

    }

    override fun updateCluster() {
        // Needs a cluster manager, which exists only with clustering enabled and a loaded map.
        clusterManager!!.cluster()
    }

    /**
     * Each pair is read as latitude then longitude; the colors are resource ids resolved through
     * res, and an empty holes list builds a polygon without holes.
     */
    override fun buildPolygon(
        coordinates: List<Pair<Double, Double>>,
        fillColor: Int,
        strokeColor: Int,
        holes: List<List<Pair<Double, Double>>>
    ): Polygon = map!!.addPolygon(
        if (holes.isNullOrEmpty()) {
            buildOptions(coordinates, fillColor, strokeColor)
        } else {
            buildOptions(coordinates, fillColor, strokeColor, holes)
        }
    )

    private fun buildOptions(coordinateList: List<Pair<Double, Double>>, fillColor: Int, strokeColor: Int) =
        PolygonOptions()
            .addAll(coordinateList.toLatLng())
            .strokeColor(res.getColor(strokeColor))
            .fillColor(res.getColor(fillColor))

    private fun buildOptions(
        coordinateList: List<Pair<Double, Double>>,
        fillColor: Int,
        strokeColor: Int,
        holes: List<List<Pair<Double, Double>>>
    ) = buildOptions(coordinateList, fillColor, strokeColor).also { opt ->
        holes.forEach { hole ->
            opt.addHole(hole.toLatLng())
        }
    }

    /**
     * Only target and zoom are kept; tilt and bearing are dropped.
     */
    private fun toCameraPosition(position: com.google.android.gms.maps.model.CameraPosition): CameraPosition.LatLngZoom {
        return CameraPosition.LatLngZoom(
            position.target.latitude,
            position.target.longitude,
            position.zoom
        )
    }

    companion object {
        private fun CameraPosition.LatLngZoom.toGoogleLatLng() =
            com.google.android.gms.maps.model.LatLng(latitude, longitude)

        private fun LatLng.toGoogleLatLng() =
            com.google.android.gms.maps.model.LatLng(latitude, longitude)

        private fun com.google.android.gms.maps.model.LatLng.toLatLng() = LatLng(latitude, longitude)

        /**
         * Google's LatLng clamps latitude to the range from -90 to 90 and wraps longitude into the
         * range from -180 to 180.
         */
        private fun List<Pair<Double, Double>>.toLatLng() =
            map { pair -> com.google.android.gms.maps.model.LatLng(pair.first, pair.second) }

    }
}
