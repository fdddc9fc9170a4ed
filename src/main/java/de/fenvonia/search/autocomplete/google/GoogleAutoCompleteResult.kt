/*
 * Exposes only the coordinates of a fetched place, converting the Places LatLng into the app's own
 * LatLng; a null place or missing coordinates yield null.
 */
package de.fenvonia.search.autocomplete.google

import com.google.android.libraries.places.api.model.Place

import de.fenvonia.core.location.LatLng
import de.fenvonia.search.autocomplete.IAutoCompleteResult

/**
 * Wrapper for google place
 *
 * @property place Place?
 */
internal class GoogleAutoCompleteResult(private val place: Place?) : IAutoCompleteResult {
    override fun getLatLng(): LatLng? {
        return place?.latLng?.let {
            LatLng(latitude = it.latitude, longitude = it.longitude)
        }
    }
}
