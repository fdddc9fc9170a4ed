/*
 * Wraps a MarkerOptions as a ClusterItem so that a ClusterManager can group rental points. Its
 * position comes from the options, and its payload is kept as the second half of a key-value tag.
 * Its icon is whatever setIcon last stored, and the renderer applies that icon to single markers.
 */
package de.fenvonia.search.map.googlemap.cluster

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

import de.fenvonia.aping.model.search.Provider
import de.fenvonia.search.CallabikeRentalPoint
import de.fenvonia.search.map.genericlayer.IMapDisplayable
import de.fenvonia.search.map.model.IMarker

class RentalPointMarker(private val markerOptions: MarkerOptions, private val markerManager: ClusterManager<RentalPointMarker>) : IMarker, ClusterItem {

    private var clusterIcon: BitmapDescriptor? = null
    private var tag: Pair<Int, *>? = null
    val icon: BitmapDescriptor?
        get() = clusterIcon

    init {
        Provider("call_a_bike")
    }

    override fun setData(key: Int, value: Any) {
        val renderer: DefaultClusterRenderer<RentalPointMarker?> =
            markerManager.renderer as DefaultClusterRenderer<RentalPointMarker?>
        renderer.getMarker(this)
        this.tag = Pair(key, value)
    }

    /**
     * Returns null until setData has run. The cast is unchecked, so a wrong D only fails where the
     * caller uses the value.
     */
    override fun <D : Any?> getData(): D? {
        return if (tag == null) null else tag!!.second as D
    }

    fun setIcon(icon: BitmapDescriptor) {
        clusterIcon = icon
    }

    /**
     * Removal goes through the ClusterManager rather than the map, because the manager owns this
     * item's marker.
     */
    override fun removeFromMap() {
        markerManager.removeItem(this)
    }

    override fun getPosition(): LatLng {
        return markerOptions.position
    }

    override fun getTitle(): String? {
        return null
    }

    override fun getSnippet(): String? {
        return null
    }

    override fun overwrite(newValue: IMapDisplayable, usePinAnimation: Boolean) {
    }

    fun setProvider(mapItem: IMapDisplayable) {
        (mapItem as CallabikeRentalPoint).provider
    }
}
