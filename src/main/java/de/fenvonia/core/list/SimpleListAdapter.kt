/*
 * Shows a list in an AdapterView by inflating one layout per row and handing each row view and its
 * item to the binder lambda. setItems swaps the whole list and triggers a refresh.
 */
package de.fenvonia.core.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

class SimpleListAdapter<T>(
    context: Context,
    private val layoutRes: Int,
    private val binder: (View, T) -> Unit
) : BaseAdapter() {
    private var itemList: List<T> = emptyList()
    private val inflater: LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Recycled views are reused as they are, so the binder has to reset every field it sets.
        val view = convertView ?: inflater.inflate(layoutRes, parent, false)
        val model = itemList[position]

        binder(view, model)
        return view
    }

    override fun getItem(position: Int): T {
        return itemList[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return itemList.size
    }

    fun setItems(items: List<T>) {
        itemList = items
        notifyDataSetChanged()
    }

    init {
        inflater = LayoutInflater.from(context)
    }
}
