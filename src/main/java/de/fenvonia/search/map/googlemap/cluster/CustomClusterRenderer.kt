/*
 * Renders rental point markers and their clusters on a Google map by extending
 * DefaultClusterRenderer. Single items use the icon stored on each marker. A cluster gets a bucket
 * from the summed rental object count of its items and is drawn with a bitmap built from an
 * inflated layout. Bitmaps are cached per bucket until a feature toggle asks for clearing, and
 * whether anything clusters depends only on currentZoomLevel, which the owner must keep updated.
 */
package de.fenvonia.search.map.googlemap.cluster

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator

import de.fenvonia.core.application.FeatureToggle
import de.fenvonia.search.CallabikeRentalPoint
import de.fenvonia.search.R
import de.fenvonia.view.shadow.DrawableShadowView

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CustomClusterRenderer(
    private val context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<RentalPointMarker>
) : DefaultClusterRenderer<RentalPointMarker>(
    context,
    map,
    clusterManager
), KoinComponent {

    companion object {
        /**
         * These are the lower bounds of the count ranges used by getBucket, and they must stay
         * ascending for its loop to work.
         */
        private val BUCKETS = intArrayOf(10, 20, 50, 100, 200, 500, 1000, 2000, 3000)
    }

    private val resourcesCompatWrapper: ResourcesCompatWrapper by inject()
    /**
     * Starts at 0, so clusters render as clusters until this is set from outside.
     */
    var currentZoomLevel = 0f
    /**
     * Maps a bucket to its icon, so each distinct bucket is turned into a bitmap only once.
     */
    private val clusterIconCache =
        SparseArray<BitmapDescriptor>()

    private val featureToggle: FeatureToggle by inject()

    override fun onBeforeClusterItemRendered(item: RentalPointMarker, markerOptions: MarkerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions)
        markerOptions.icon(item.icon)
    }

    /**
     * Counts rental objects, not items, and every item must carry a CallabikeRentalPoint or the
     * cast throws. Sums up to 10 return as they are. A larger sum rounds down to the highest bound
     * not above it: for 75, the checks 75<20 and 75<50 fail, 75<100 passes, and the result is 50.
     * A sum of 3000 or more gives 3000.
     */
    override fun getBucket(cluster: Cluster<RentalPointMarker>): Int {
        var sum = 0
        cluster.items.forEach {
            sum += (it.getData<Any>()!! as CallabikeRentalPoint).rentalObjects.size
        }
        if (sum <= BUCKETS[0]) {
            return sum
        }
        for (bucketId in 0 until (BUCKETS.size) - 1) {
            if (sum < BUCKETS[bucketId + 1]) {
                return BUCKETS[bucketId]
            }
        }
        return BUCKETS[BUCKETS.size - 1]
    }

    override fun getDescriptorForCluster(cluster: Cluster<RentalPointMarker>): BitmapDescriptor
    {
        val bucket = getBucket(cluster)
        // With the toggle on, the cache is emptied on every call, so each cluster gets a freshly
        // built bitmap.
        if (featureToggle.shouldClearClusterMarkerIconCache()) {
            clusterIconCache.clear()
        }
        var descriptor = clusterIconCache[bucket]
        if (descriptor == null) {
            descriptor = BitmapDescriptorFactory.fromBitmap(createClusterBitmap(bucket))
            clusterIconCache.put(bucket, descriptor)
        }
        return descriptor
    }

    fun createClusterBitmap(bucket: Int): Bitmap {
        val view = createIconLayout(bucket)
        val iconGenerator = IconGenerator(context)
        iconGenerator.setBackground(null)
        iconGenerator.setContentView(view)
        return iconGenerator.makeIcon()
    }

    @SuppressLint("InflateParams")
    private fun createIconLayout(bucket: Int): View {
        val view = View.inflate(context, R.layout.map_marker_cluster, null)

        if (featureToggle.hasOptionalClusterIcon) {
            val icon = view.findViewById<ImageView>(R.id.icon)
            icon.setImageResource(R.drawable.pin_cluster_bikes_icon_optional)
        }

        with(
            view.findViewById<DrawableShadowView>(R.id.marker_background).background
        ) {
            // Mutating first keeps the tint from reaching other views that share this drawable's
            // state.
            mutate()
            setTint(resourcesCompatWrapper.getColor(
                context.resources,
                R.color.default_pin_color, null
            ))
        }
        if (featureToggle.isMarkerShadow) {
            (view.findViewById<View>(R.id.marker_background) as DrawableShadowView).elevation = 6f
        }
        view.findViewById<TextView>(R.id.amu_text).text = getClusterText(bucket)

        return view
    }

    /**
     * Ignores the cluster's size: below zoom 14.7 every cluster shows as one icon, and at or above
     * it items show individually.
     */
    override fun shouldRenderAsCluster(cluster: Cluster<RentalPointMarker>): Boolean {
        return currentZoomLevel < 14.7f
    }
}
