/*
 * Abstracts where autocomplete suggestions come from: it provides the list adapter, answers text
 * queries, and receives item clicks and completion events from the search box.
 */
package de.fenvonia.search.autocomplete

import android.content.Context
import de.fenvonia.core.views.FilterableListAdapter

interface IAutoCompleteFacade {

    fun getAdapter(context: Context): FilterableListAdapter

    fun autoCompleteFor(query: String): List<IAutoCompleteItem>?

    var autoCompleteLocationListener: ((IAutoCompleteResult?) -> Unit)?

    fun onItemClick(item: IAutoCompleteItem)

    fun onAutoCompletion()

    fun notifyDataSetChanged() {
        // optional override
    }

    fun notifyDataSetInvalidated() {
        // optional override
    }
}
