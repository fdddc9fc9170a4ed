/*
 * Builds the rectangle once, at construction, covering latitude 47 to 55.6 and longitude 5 to
 * 15.6. Its id equals the UX_GERMANY value, which is the key drawGermany replaces.
 */
package de.fenvonia.search.map.overlay

import de.fenvonia.search.map.model.BusinessArea
import de.fenvonia.search.map.model.BusinessAreaType
import org.koin.core.component.KoinComponent

class AreaFactory : KoinComponent {
    val germany = createGermany()

    fun createGermany() = BusinessArea(
        listOf(
            Pair(55.6, 15.6),
            Pair(55.6, 5.0),
            Pair(47.0, 5.0),
            Pair(47.0, 15.6)
        ),
        BusinessAreaType.UX_GERMANY.value,
        BusinessAreaType.UX_GERMANY
    )
}
