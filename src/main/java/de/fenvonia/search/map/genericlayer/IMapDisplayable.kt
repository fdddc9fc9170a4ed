/*
 * Item shown as a map marker, placed at geoPos with drawableId.
 */
package de.fenvonia.search.map.genericlayer

import de.fenvonia.core.location.LatLng

interface IMapDisplayable {
    val geoPos: LatLng
    val drawableId: Int
}
