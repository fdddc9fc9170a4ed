/*
 * Delegates color lookup to ResourcesCompat, and because the class is open, subclasses can replace
 * that lookup.
 */
package de.fenvonia.search.map.googlemap.cluster

import android.content.res.Resources

import androidx.core.content.res.ResourcesCompat

open class ResourcesCompatWrapper {
    open fun getColor(res: Resources, id: Int, theme: Resources.Theme?): Int {
        return ResourcesCompat.getColor(res, id, theme)
    }

}
