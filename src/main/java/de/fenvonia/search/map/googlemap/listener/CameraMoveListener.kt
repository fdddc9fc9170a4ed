/*
 * On every camera move, reads the current zoom from the map provider and reapplies the zoom-based
 * visibility of all cached area polygons.
 */
package de.fenvonia.search.map.googlemap.listener

import com.google.android.gms.maps.GoogleMap
import de.fenvonia.search.map.IMapProvider
import de.fenvonia.search.map.overlay.AreaCache
import org.koin.core.component.KoinComponent

class CameraMoveListener(
    private val areaCache: AreaCache,
    private val mapProvider: IMapProvider
) : GoogleMap.OnCameraMoveListener, KoinComponent {

    override fun onCameraMove() {
        areaCache.setVisibility(mapProvider.currentZoom)
    }
}
