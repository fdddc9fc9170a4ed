package de.fenvonia.search.map.googlemap

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.animation.BounceInterpolator
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import de.fenvonia.search.map.genericlayer.IMapDisplayable
import de.fenvonia.search.map.model.IMarker
import timber.log.Timber

/**
 * Repräsentiert einen Marker auf der Karte.
 */
class GoogleMarker(
    marker: Marker?,
    private val markerProvider: GoogleMarkerProvider
) : IMarker {
    companion object {
        /**
         * Shared main-thread handler, since marker positions must be changed on the UI thread.
         */
        private val handler = Handler(Looper.getMainLooper())
    }

    var marker: Marker? = marker
        private set

    /**
     * Lässt den Marker von einer versetzten Bildschirmposition an seine Position zurückspringen.
     *
     * @param map         [GoogleMap] instanz
     * @param y           Versatz in y-Richtung in Pixeln
     * @param x           Versatz in x-Richtung in Pixeln
     * @param duration    Dauer in Millisekunden
     * @param fpsByMillis Zeit eines Frames in Millisekunden
     */
    fun jump(
        map: GoogleMap?,
        y: Int,
        x: Int,
        duration: Int,
        fpsByMillis: Long
    ) {
        val start = SystemClock.uptimeMillis()
        val projection = map?.projection
        val destination = marker?.position ?: return
        val startPosition = projection?.toScreenLocation(destination)
        // The marker's own z-index from its data, as a running bounce has raised the current one.
        val oldZ = getData<IMapDisplayable>()?.let { markerProvider.getZIndex(it) } ?: marker?.zIndex
        startPosition?.offset(x, y)
        val convert = projection?.fromScreenLocation(startPosition)
        // Without a projection there is no offset screen position to start from, so no bounce.
        val startLatLng = convert ?: return
        val interpolator = BounceInterpolator()
        // Checked before posting because elapsed / duration would otherwise divide by zero or run
        // backwards.
        if (duration <= 0) {
            return
        }
        handler.post(object : Runnable {
            override fun run() {
                val elapsed = SystemClock.uptimeMillis() - start
                val t = interpolator.getInterpolation(elapsed.toFloat() / duration)
                val lng = t * destination.longitude + (1 - t) * startLatLng.longitude
                val lat = t * destination.latitude + (1 - t) * startLatLng.latitude
                val newPosition = LatLng(lat, lng)
                // The last frame reaches t = 1 and sets position explicitly below, so skipping an
                // equal position here only avoids a redundant map update.
                if (destination != newPosition) {
                    marker?.position = newPosition
                }
                // While bouncing, the marker is lifted to the top z-index so it draws over
                // neighbours; the saved index is restored on the final frame, or 1.0 if the marker
                // had none.
                if (t < 1.0) {
                    marker?.zIndex = Float.MAX_VALUE
                    handler.postDelayed(this, fpsByMillis)
                } else {
                    marker?.position = destination
                    marker?.zIndex = oldZ ?: 1.0f
                }
            }
        })
    }

    /**
     * Setzt [data] an den Marker.
     */
    private fun <D> Marker.setData(data: D, layerId: Int? = getLayerId()) {
        // A marker without a layer ID in its tag is left unchanged, so the one-argument setData
        // only works after a layer ID has been set once.
        layerId ?: return
        // The tag holds layer ID and data together as a Pair; getLayerId and getData read it back
        // in the same shape.
        tag = Pair(layerId, data)
    }

    /**
     * Holt die Layer-ID des Markers.
     */
    private fun Marker.getLayerId(): Int? {
        return (tag as? Pair<*, *>)?.first as? Int
    }

    /**
     * Holt das data-Objekt des Markers.
     */
    override fun <D> getData(): D? {
        return (marker?.tag as? Pair<*, *>)?.second as? D
    }

    /**
     * Setzt [value] an den Marker.
     */
    fun setData(value: Any) {
        marker?.setData(value)
    }

    override fun setData(layerId: Int, value: Any) {
        marker?.setData(value, layerId)
    }

    /**
     * Entfernt den Marker von der Karte.
     */
    override fun removeFromMap() {
        try {
            marker?.remove() // Java.lang.IllegalArgumentException is thrown if the marker is not available anymore on the map
        } catch (e: IllegalArgumentException) {
            Timber.d(e, "marker is probably not available anymore on the map")
        } finally {
            // The reference is dropped even when removal fails, so later calls on this wrapper
            // become no-ops.
            marker = null
        }
    }

    /**
     * Setzt die Marker Anchor-Punkte.
     *
     * @param u x Position
     * @param v y Position
     */
    fun setAnchor(
        u: Float,
        v: Float
    ) {
        marker?.setAnchor(u, v)
    }

    /**
     * Setzt das Marker Icon.
     *
     * @param icon [BitmapDescriptor]
     */
    fun setIcon(icon: BitmapDescriptor) {
        marker?.setIcon(icon)
    }

    /**
     * Setzt den z-Index.
     */
    private fun setZIndex(newZIndex: Float) {
        marker?.zIndex = newZIndex
    }

    override fun overwrite(newValue: IMapDisplayable, applyStyle: Boolean) {
        setData(newValue)
        if (applyStyle) {
            try {
                setIcon(markerProvider.getIcon(newValue))
                setAnchor(
                    markerProvider.getAnchorU(newValue),
                    markerProvider.getAnchorV(newValue)
                )
                setZIndex(markerProvider.getZIndex(newValue))
            } catch (e: Exception) {
                Timber.w(e)
                // If styling fails the wrapper takes the marker off the map before it lets go of
                // it, so no marker is left on the map that nothing can update or remove.
                removeFromMap()
            }
        }
    }
}
