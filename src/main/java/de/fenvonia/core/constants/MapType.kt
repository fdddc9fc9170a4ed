/*
 * Map display types, each paired with the string resource of its label.
 */
package de.fenvonia.core.constants

import androidx.annotation.StringRes

import de.fenvonia.core.R

enum class MapType(@param:StringRes val stringId: Int) {
    Normal(R.string.maptype_normal),
    Satellite(R.string.maptype_satellite),
    Terrain(R.string.maptype_terrain);
}
