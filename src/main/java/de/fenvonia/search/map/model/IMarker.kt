/*
 * Abstracts a map marker: attached data, removal, and replacing its content and clickability.
 */
package de.fenvonia.search.map.model

import de.fenvonia.search.map.genericlayer.IMapDisplayable

interface IMarker {
    fun <D> getData(): D?
    fun setData(key: Int, data: Any)
    fun removeFromMap()
    fun overwrite(
        displayable: IMapDisplayable,
        clickable: Boolean
    )
}
