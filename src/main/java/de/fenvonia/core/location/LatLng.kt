package de.fenvonia.core.location

/**
 * The app's own map-agnostic coordinate; a value type, so it can serve as a map key.
 */
data class LatLng(val latitude: Double, val longitude: Double)
