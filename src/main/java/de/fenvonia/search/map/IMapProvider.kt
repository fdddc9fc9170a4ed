package de.fenvonia.search.map

import android.view.View
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.VisibleRegion
import de.fenvonia.core.constants.MapType
import de.fenvonia.core.lifecycle.ActivityLifecycleObserver
import de.fenvonia.core.location.LatLng
import de.fenvonia.search.map.genericlayer.IMapDisplayable
import de.fenvonia.search.map.googlemap.listener.CameraMoveListener
import de.fenvonia.search.map.model.CameraPosition
import de.fenvonia.search.map.model.IMarker
import rx.Observable

/**
 * Abstraction over a map backend that also receives activity lifecycle events.
 */
interface IMapProvider : ActivityLifecycleObserver {

    val currentZoom: Float
    fun getView(): Observable<View>

    /**
     * Emits once the map is ready; the other calls here assume hasLoadedMap() is true.
     */
    fun loadMapAsync(): Observable<Unit>
    fun setupMapType(mapType: MapType)

    fun setupMyLocation()
    /**
     * Invoked when the camera stops moving, with the resulting centre, zoom and visible region.
     */
    fun setOnCameraIdleListener(callback: (CameraPosition.LatLngZoom, VisibleRegion) -> Unit)
    fun setOnCameraMoveListener(listener: CameraMoveListener)

    fun moveCamera(cameraPosition: CameraPosition)
    fun getCameraLatLng(cameraPosition: CameraPosition?): LatLng?
    /**
     * Centres the camera on coordinate, shifted by offset, optionally relative to the viewMiddle
     * marker.
     */
    fun focusCamera(coordinate: LatLng, viewMiddle: IMarker?, offset: Int)
    /**
     * A null zoom leaves the choice of zoom level to the implementation.
     */
    fun zoomCameraOn(coordinate: LatLng, zoom: Float? = null)
    /**
     * Each pair is one polygon vertex; every entry in holes is a vertex ring cut out of the fill.
     */
    fun buildPolygon(
        coordinates: List<Pair<Double, Double>>,
        fillColor: Int,
        strokeColor: Int,
        holes: List<List<Pair<Double, Double>>> = emptyList()
    ): Polygon

    /**
     * Adds a [IMarker] aka pin to google map
     *
     * @param marker [IMapDisplayable] to be added, defines content like coordinates and drawable id
     * @return [IMarker] representation of added marker. Can handle removal of added marker
     */
    fun addMarker(marker: IMapDisplayable): IMarker

    /**
     * Triggers an update on the cluster. Should be called after all markers have
     * been added to the map.
     */
    fun updateCluster()

    fun setOnMarkerClickListener(listener: (IMarker) -> Boolean)

    fun hasLoadedMap(): Boolean
}
