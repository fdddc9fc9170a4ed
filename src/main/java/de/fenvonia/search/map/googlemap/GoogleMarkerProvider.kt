/*
 * Turns map items into Google Maps marker icons, anchors and draw order, drawing station pins with
 * an item count and single pins tinted in the provider colour. getIcon sends station rental points
 * to getStationMarker and other rental points to getSingleBikeMarker, and any other displayable
 * gets the library's default marker. Both paths cache BitmapDescriptors in hash maps keyed by what
 * the icon shows, and both caches are cleared together whenever the feature toggle asks. Another
 * toggle chooses between inflated layouts rendered by IconGenerator and older drawable pins
 * composed by BitmapUtils. Provider colours come from colorMap, so until setupResources runs every
 * provider falls back to the default colour.
 */
package de.fenvonia.search.map.googlemap

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.maps.android.ui.IconGenerator

import de.fenvonia.aping.model.search.Provider
import de.fenvonia.aping.model.search.ProviderId
import de.fenvonia.aping.model.search.RentalPointType
import de.fenvonia.aping.model.search.rentalobject.RentalObject
import de.fenvonia.aping.model.search.rentalobject.RentalObjectType
import de.fenvonia.core.application.FeatureToggle
import de.fenvonia.core.util.BitmapUtils
import de.fenvonia.core.util.getColorCompat
import de.fenvonia.search.CallabikeRentalPoint
import de.fenvonia.search.R
import de.fenvonia.search.map.genericlayer.IMapDisplayable
import de.fenvonia.search.util.StationMarkerKey
import de.fenvonia.view.shadow.DrawableShadowView

import kotlin.math.min

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Creates google maps map markers for callabikes.
 */
class GoogleMarkerProvider : KoinComponent {

    /**
     * Anchor offsets are fractions of the icon size, so 0.5 and 1.0 put the map point at the
     * bottom centre. Label offsets and text size are used only by the older station pins, and the
     * text size is multiplied by screen density before drawing.
     */
    data class MarkerSettings(
        val stationLabelOffsetX: Float,
        val stationLabelOffsetY: Float,
        val stationAnchorOffsetX: Float,
        val stationAnchorOffsetY: Float,
        val singleAnchorOffsetX: Float,
        val singleAnchorOffsetY: Float,
        val stationTextSize: Float = 11f,
        var stationTextColor: Int = 0,
        var defaultColor: Int,
        var emptyMarkerColor: Int,
    )

    private val featureToggle: FeatureToggle by inject()
    private val context: Context by inject()
    /**
     * Maps a provider id value to its resolved colour int, and is filled only by setupResources.
     */
    private val colorMap: HashMap<String, Int> = hashMapOf()
    private val bikeStationMap: HashMap<StationMarkerKey, BitmapDescriptor> = hashMapOf()
    /**
     * A key is a list, and lists compare by element, so a newly built list with the same provider,
     * type, bike type and fill level finds the cached icon.
     */
    private val singleBikeMap: HashMap<List<Any?>, BitmapDescriptor> = hashMapOf()
    /**
     * This is read when the object is built, so the injected Context must already be available at
     * that time.
     */
    private val resources: Resources = context.resources

    /**
     * Each read builds a new settings object and checks the toggle again, so a change to
     * hasNewMapIcons applies on the next call.
     */
    private val markerSettings: MarkerSettings
        get() = if (featureToggle.hasNewMapIcons)
            MarkerSettings(
                stationLabelOffsetX = 0.63f,
                stationLabelOffsetY = 0.525f,
                stationAnchorOffsetX = 0.5f,
                stationAnchorOffsetY = 1.0f,
                singleAnchorOffsetX = 0.5f,
                singleAnchorOffsetY = 1.0f,
                defaultColor = context.getColorCompat(R.color.default_pin_color),
                emptyMarkerColor = context.getColorCompat(R.color.neutral_40),
            ) else
            MarkerSettings(
                stationLabelOffsetX = 0.69f,
                stationLabelOffsetY = 0.467f,
                stationAnchorOffsetX = 0.32f,
                stationAnchorOffsetY = 1.0f,
                singleAnchorOffsetX = 0.5f,
                singleAnchorOffsetY = 1.0f,
                stationTextColor = context.getColorCompat(R.color.text_on_primary),
                defaultColor = context.getColorCompat(R.color.default_pin_color),
                emptyMarkerColor = context.getColorCompat(R.color.neutral_40)
            )

    /**
     * Initialize the set of known providers to set their corresponding colors.
     */
    fun setupResources(context: Context?) {
        // A null context leaves the colour map unchanged. Inside the loop, `context` is the
        // parameter and not the injected field.
        context?.let {
            ProviderId.values().forEach {
                colorMap[it.value] = context.getColorCompat(it.colorRes)
            }
        }
    }

    /**
     * An unknown uid, or any uid before setupResources has run, yields the default pin colour.
     */
    private fun getProviderColor(uid: String) = colorMap[uid] ?: markerSettings.defaultColor

    fun getIcon(mapDisplayable: IMapDisplayable): BitmapDescriptor {
        // For example, a CallabikeRentalPoint with isStation true gets a cached station pin. A
        // non-station rental point gets a single-bike pin, and any other type gets the stock red
        // marker.
        return if (mapDisplayable is CallabikeRentalPoint) {
            if (mapDisplayable.isStation) {
                getStationMarker(mapDisplayable)
            } else {
                getSingleBikeMarker(mapDisplayable)
            }
        } else {
            BitmapDescriptorFactory.defaultMarker()
        }
    }

    /**
     * With old icons a station anchors at 0.32 across the width. With new icons a station anchors
     * at 0.5, the same as single pins.
     */
    fun getAnchorU(mapDisplayable: IMapDisplayable): Float {
        return if (mapDisplayable is CallabikeRentalPoint && mapDisplayable.isStation) {
            markerSettings.stationAnchorOffsetX
        } else {
            markerSettings.singleAnchorOffsetX
        }
    }

    fun getAnchorV(mapDisplayable: IMapDisplayable): Float {
        return if (mapDisplayable is CallabikeRentalPoint && mapDisplayable.isStation) {
            markerSettings.stationAnchorOffsetY
        } else {
            markerSettings.singleAnchorOffsetY
        }
    }

    /**
     * The marker's z-index is its rental object count, so a station holding 12 items draws above
     * one holding 3. Non-rental points get 0.
     */
    fun getZIndex(mapDisplayable: IMapDisplayable): Float {
        return (mapDisplayable as? CallabikeRentalPoint)?.rentalObjects?.size?.toFloat() ?: 0f
    }

    private fun getSingleBikeMarker(rentalPoint: CallabikeRentalPoint): BitmapDescriptor {
        // The toggle is checked on every call, and it empties both caches so station and single
        // icons are rebuilt together.
        if (featureToggle.shouldClearBikeStationMarkerIconCache()) {
            singleBikeMap.clear()
            bikeStationMap.clear()
        }

        val type = rentalPoint.stationType
        // The key tolerates an empty list through firstOrNull. With new icons, however,
        // createBitmap calls first(), which throws on an empty list.
        val rentalObject = rentalPoint.rentalObjects.firstOrNull()
        // The cache is keyed by all the icon shows: provider colour, station type and, with new
        // icons, the bike type and fill level of the first rental object.
        val key = listOf(rentalPoint.provider.uid, type, rentalObject?.type, rentalObject?.fillLevel)
        var bitmap: BitmapDescriptor? = singleBikeMap[key]
        if (bitmap == null) {
            bitmap = BitmapDescriptorFactory.fromBitmap(
                createBitmap(
                    rentalPoint.rentalObjects,
                    rentalPoint.stationType,
                    rentalPoint.provider
                )
            )
            // Caching here means each distinct key is rendered only once until the next cache
            // clear.
            singleBikeMap[key] = bitmap
        }
        return bitmap
    }

    fun createBitmap(
        rentalObjects: List<RentalObject>,
        stationType: RentalPointType,
        provider: Provider
    ): Bitmap {
        return if (featureToggle.hasNewMapIcons) {
            val view = createBikeMarkerLayout(rentalObjects.first(), provider)
            IconGenerator(context).apply {
                // Clearing the background drops IconGenerator's default bubble, so only the
                // inflated view is drawn.
                setBackground(null)
                setContentView(view)
            }.makeIcon()
        } else {
            // The when is exhaustive over RentalPointType, so adding a new type forces a choice of
            // drawable here.
            val drawable = when (stationType) {
                RentalPointType.BIKE -> R.drawable.pin_single_bike
                RentalPointType.CARGO -> R.drawable.pin_single_cargo
                RentalPointType.ELECTRIC -> R.drawable.pin_single_electric
            }
            BitmapUtils().bikeBitmapFromResource(
                resources,
                drawable,
                R.drawable.pin_single_background,
                getProviderColor(provider.uid)
            )
        }
    }

    private fun getStationMarker(rentalPoint: CallabikeRentalPoint): BitmapDescriptor {
        if (featureToggle.shouldClearBikeStationMarkerIconCache()) {
            singleBikeMap.clear()
            bikeStationMap.clear()
        }
        // The count is part of the key because it changes both the label and, at zero, the colour.
        val key = StationMarkerKey(
            rentalPoint.provider.uid, rentalPoint.stationType, rentalPoint.rentalObjects.size
        )
        var bitmap: BitmapDescriptor? = bikeStationMap[key]
        if (bitmap == null) {
            bitmap = BitmapDescriptorFactory.fromBitmap(createStationBitmap(rentalPoint))
            bikeStationMap[key] = bitmap
        }
        return bitmap
    }

    fun createStationBitmap(rentalPoint: CallabikeRentalPoint): Bitmap {
        val settings = markerSettings
        // An empty station is drawn in the neutral empty colour instead of the provider colour.
        val color = if (rentalPoint.rentalObjects.isNotEmpty())
            getProviderColor(rentalPoint.provider.uid)
        else
            settings.emptyMarkerColor
        // New icons draw the count in the marker colour; old icons use the fixed station text
        // colour, which defaults to 0 in the new settings.
        val textColor = if (featureToggle.hasNewMapIcons) color else settings.stationTextColor

        // With new icons the method returns here, and the drawable composition below is skipped.
        if (featureToggle.hasNewMapIcons) {
            val view = createStationMarkerLayout(rentalPoint, color)
            return IconGenerator(context).apply {
                setBackground(null)
                setContentView(view)
            }.makeIcon()
        }

        val backgroundDrawableId = when (rentalPoint.stationType) {
            RentalPointType.BIKE -> R.drawable.pin_station_bike
            RentalPointType.CARGO -> R.drawable.pin_station_cargo
            RentalPointType.ELECTRIC -> R.drawable.pin_station_electric
        }
        val backgroundBitmap = BitmapUtils().bikeBitmapFromResource(
            resources,
            backgroundDrawableId,
            R.drawable.pin_station_background,
            color
        )
        // The label is capped at 99, so 120 objects show as "99". The text size is 11 scaled by
        // density, so at density 3.0 it is 33 pixels.
        return BitmapUtils().createBitmapWithLabel(
            backgroundBitmap,
            min(rentalPoint.rentalObjects.size, 99).toString(),
            settings.stationLabelOffsetX,
            settings.stationLabelOffsetY,
            settings.stationTextSize * resources.displayMetrics.density,
            textColor,
            Typeface.create(ResourcesCompat.getFont(context, R.font.app_font)!!, Typeface.BOLD)
        )
    }

    /**
     * Tints the icon and the count text with the same colour, which means an empty station's text
     * also turns neutral.
     */
    private fun createStationMarkerLayout(rentalPoint: CallabikeRentalPoint, color: Int): View {
        val view = View.inflate(context, R.layout.map_marker_station, null)
        view.findViewById<ImageView>(R.id.icon).setColorFilter(
            color
        )
        // Elevation is set in pixels and only when the shadow toggle is on. Otherwise the
        // background view keeps its layout value.
        if (featureToggle.isMarkerShadow) {
            view.findViewById<DrawableShadowView>(R.id.marker_background).elevation = 6f
        }
        view.findViewById<TextView>(R.id.amu_text).text =
            min(rentalPoint.rentalObjects.size, 99).toString()
        view.findViewById<TextView>(R.id.amu_text)
            .setTextColor(color)
        return view
    }

    private fun createBikeMarkerLayout(rentalObject: RentalObject, provider: Provider): View {
        val type = rentalObject.type
        // A missing fill level counts as 0, so it selects the empty battery variant.
        val fillLevel = rentalObject.fillLevel ?: 0
        val drawableId = when (type) {
            RentalObjectType.BIKE -> R.drawable.pin_bike_v2
            // Thresholds are strict greater-than, so 85 selects level 3, 41 selects level 2, 11
            // selects level 1, and 10 or below selects level 0.
            RentalObjectType.CARGOBIKE, RentalObjectType.CARGOPEDELEC -> when {
                fillLevel > 80 -> R.drawable.pin_cargo_akku_3_v2
                fillLevel > 40 -> R.drawable.pin_cargo_akku_2_v2
                fillLevel > 10 -> R.drawable.pin_cargo_akku_1_v2
                else -> R.drawable.pin_cargo_akku_0_v2
            }
            RentalObjectType.PEDELEC -> when {
                fillLevel > 80 -> R.drawable.pin_pedelec_akku_3_v2
                fillLevel > 40 -> R.drawable.pin_pedelec_akku_2_v2
                fillLevel > 10 -> R.drawable.pin_pedelec_akku_1_v2
                else -> R.drawable.pin_pedelec_akku_0_v2
            }
        }
        // The view is inflated without a parent, so IconGenerator measures and lays it out when
        // rendering.
        val view = View.inflate(context, R.layout.map_marker_bike, null)
        view.findViewById<ImageView>(R.id.icon).setImageResource(drawableId)
        // Unlike station layouts, a single bike is always tinted in its provider colour, whatever
        // its fill level.
        view.findViewById<ImageView>(R.id.icon)
            .setColorFilter(getProviderColor(provider.uid))
        if (featureToggle.isMarkerShadow) {
            view.findViewById<DrawableShadowView>(R.id.marker_background).elevation = 6f
        }
        return view
    }
}
