/*
 * Base for map layers whose searches replace each other: startSearch cancels the running search
 * and stores the cancel function doSearch returns, under the lock cancelSearch also takes.
 */
package de.fenvonia.search.map.genericlayer

import android.content.Context
import de.fenvonia.aping.model.search.SearchPosition
import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.search.util.SearchErrorBus

abstract class GenericMapLayer(
    context: Context, open val id: Int, private val errorBus: SearchErrorBus
) {
    private var cancelable: (() -> Unit)? = null

    protected open fun reportError(error: IFormattedMessage) {
        errorBus.send(error)
    }

    open fun startSearch(
        mapFragment: IMapFragment,
        searchPosition: SearchPosition,
        callback: (() -> Unit)?
    ) = synchronized(this) {
        // Cancelling first invokes the old handle before it is overwritten and lost.
        cancelSearch()
        cancelable = doSearch(mapFragment, searchPosition, callback)
    }

    open fun cancelSearch() {
        synchronized(this) {
            cancelable?.invoke()
            cancelable = null
        }
    }

    /**
     * Starts the search and returns the function that stops it.
     */
    protected abstract fun doSearch(
        mapFragment: IMapFragment,
        searchPosition: SearchPosition,
        callback: (() -> Unit)?,
    ): () -> Unit
}
