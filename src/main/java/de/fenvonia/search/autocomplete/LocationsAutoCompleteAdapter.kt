/*
 * Shows autocomplete suggestions in a two-line list and gets them by querying a facade. The
 * filter's performFiltering passes the typed text to the facade and wraps the returned list.
 * publishResults then copies that list into mResultList, which getCount, getItem and getView read
 * under a lock on the same list. Change and invalidation notices are forwarded to the facade after
 * the base adapter has handled them.
 */
package de.fenvonia.search.autocomplete

import android.content.Context
import android.graphics.Typeface
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import de.fenvonia.core.views.FilterableListAdapter
import de.fenvonia.search.R

class LocationsAutoCompleteAdapter(
    context: Context,
    private var autoCompleteFacade: IAutoCompleteFacade
) : ArrayAdapter<IAutoCompleteItem>(
    context,
    R.layout.two_lines_list_item,
    android.R.id.text1
), FilterableListAdapter {

    /**
     * Backing list used in place of ArrayAdapter's own storage. getCount and getItem read it and
     * only publishResults rewrites it, each time under a lock on the list itself.
     */
    private var mResultList = ArrayList<IAutoCompleteItem>()

    override fun getCount(): Int = synchronized(mResultList) { mResultList.size }

    override fun getItem(position: Int): IAutoCompleteItem? = synchronized(mResultList) {
        // A position outside the list yields null instead of throwing, so getView may receive a
        // null item.
        mResultList.getOrNull(index = position)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = super.getView(position, convertView, parent)

        val autoCompleteItem = getItem(position = position)
        val textView1 = view.findViewById<TextView>(android.R.id.text1)
        val textView2 = view.findViewById<TextView>(android.R.id.text2)

        // The base getView has already filled text1 from the item's toString. Both lines are
        // overwritten here with bold-styled text, and both end up empty when the item is null.
        textView1.text= autoCompleteItem?.getPrimaryText(STYLE_BOLD)
        textView2.text= autoCompleteItem?.getSecondaryText(STYLE_BOLD)

        return view
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(sequence: CharSequence?): FilterResults {
            val filterResults = FilterResults()
            // Starts as an empty list so that a null query reports zero results. The facade may
            // still return null, which the count below treats as zero.
            var tempResultList: List<IAutoCompleteItem>? = arrayListOf()

            sequence?.let {
                tempResultList = autoCompleteFacade.autoCompleteFor(query = sequence.toString())
            }

            filterResults.values = tempResultList

            // For example, a facade list of three items gives count 3, and a null list gives 0.
            filterResults.count = tempResultList?.size ?: 0

            return filterResults
        }

        override fun publishResults(
            sequence: CharSequence?,
            filterResults: FilterResults?
        ) {
            // When there are zero or no results, mResultList keeps its previous suggestions and
            // the view is only invalidated.
            if (filterResults != null && filterResults.count > 0) {
                filterResults.values.let { resultValues ->
                    (resultValues as List<*>).let { items ->
                        synchronized(mResultList) {
                            with(mResultList) {
                                clear()
                                // Only IAutoCompleteItem elements are kept, so the stored size can
                                // be smaller than filterResults.count.
                                addAll(ArrayList(items.filterIsInstance<IAutoCompleteItem>()))
                            }
                        }
                    }
                }
                notifyDataSetChanged()
            } else {
                notifyDataSetInvalidated()
            }
        }

        // Produces the text written into the box when a suggestion is chosen: fullText for items,
        // and the base conversion for any other value.
        override fun convertResultToString(resultValue: Any): CharSequence { return (
            resultValue as? IAutoCompleteItem
                ?: return super.convertResultToString(resultValue)
            ).fullText }
    }

    /**
     * The base adapter notifies its observers first, and then the facade hook runs.
     */
    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        autoCompleteFacade.notifyDataSetChanged()
    }

    override fun notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated()
        autoCompleteFacade.notifyDataSetInvalidated()
    }

    private companion object {
        private val STYLE_BOLD: StyleSpan = StyleSpan(Typeface.BOLD)
    }
}
