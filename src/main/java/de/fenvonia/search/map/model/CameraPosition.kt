/*
 * Describes a camera target in one of two ways: a centre point with zoom, or two corner points
 * fitted into a map of given pixel size with padding. Because the class is sealed, a when over it
 * covers both cases.
 */
package de.fenvonia.search.map.model

import de.fenvonia.core.location.LatLng

sealed class CameraPosition {
    class LatLngZoom(
        val latitude: Double,
        val longitude: Double,
        val zoom: Float
    ) : CameraPosition() {
        /**
         * Compares all three fields with !=, so positions are equal only when latitude, longitude
         * and zoom match exactly, with no tolerance for rounding.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LatLngZoom) return false

            if (latitude != other.latitude) return false
            if (longitude != other.longitude) return false
            if (zoom != other.zoom) return false

            return true
        }

        /**
         * Folds the field hashes together with the multiplier 31, using the same fields that
         * equals checks, so equal instances give equal hashes.
         */
        override fun hashCode(): Int {
            var result = latitude.hashCode()
            result = 31 * result + longitude.hashCode()
            result = 31 * result + zoom.hashCode()
            return result
        }

        override fun toString(): String {
            return "LatLngZoom(latitude=$latitude, longitude=$longitude, zoom=$zoom)"
        }

    }

    class LatLngBounds(
        val firstLatLng: LatLng,
        val secondLatLng: LatLng,
        val padding: Int,
        val mapWidth: Int,
        val mapHeight: Int
    ) : CameraPosition() {
        /**
         * Equal only when both corner points, the padding and the map width and height all match;
         * corner points are compared through LatLng's own equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LatLngBounds) return false

            if (firstLatLng != other.firstLatLng) return false
            if (secondLatLng != other.secondLatLng) return false
            if (padding != other.padding) return false
            if (mapWidth != other.mapWidth) return false
            if (mapHeight != other.mapHeight) return false

            return true
        }

        override fun hashCode(): Int {
            var result = firstLatLng.hashCode()
            result = 31 * result + secondLatLng.hashCode()
            result = 31 * result + padding
            result = 31 * result + mapWidth
            result = 31 * result + mapHeight
            return result
        }

        override fun toString(): String {
            return "LatLngBounds(firstLatLng=$firstLatLng, secondLatLng=$secondLatLng, padding=$padding, mapWidth=$mapWidth, mapHeight=$mapHeight)"
        }

    }
}
