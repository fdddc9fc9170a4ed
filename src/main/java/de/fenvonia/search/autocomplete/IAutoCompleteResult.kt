/*
 * The outcome of an autocomplete selection, which exposes a coordinate that may be null.
 */
package de.fenvonia.search.autocomplete

import de.fenvonia.core.location.LatLng

interface IAutoCompleteResult {

    fun getLatLng(): LatLng?

}
