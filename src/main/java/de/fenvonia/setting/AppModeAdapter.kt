/*
 * Feeds a list of mode strings to a spinner, using one layout for the closed view and another for
 * dropdown rows. Both getView and getDropDownView go through getItemView to getCustomView.
 * getCustomView reuses convertView when one is given, otherwise inflates the layout, and sets the
 * string at that position as the text.
 */
package de.fenvonia.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import de.fenvonia.core.R

import java.util.ArrayList

/** Spinner adapter for selecting the app mode. */

class AppModeAdapter(modeList: ArrayList<String>) : BaseAdapter() {
    /**
     * Copies the list, so later changes to the caller's list do not reach the adapter.
     */
    private val items: MutableList<String> = ArrayList(modeList)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getItemView(R.layout.simple_spinner_item, position, convertView, parent)
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        return getItemView(R.layout.simple_spinner_drop_down_item, position, convertView, parent)
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // Position serves as the id; nothing here changes items after construction, so ids stay
        // fixed.
        return position.toLong()
    }

    override fun getCount(): Int {
        return items.size
    }

    private fun getItemView(resourceId: Int, position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(resourceId, position, convertView, parent)
    }

    private fun getCustomView(resourceId: Int, position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView?: LayoutInflater.from(parent.context).inflate(
            resourceId,
            parent,
            false
        )

        // Assumes the root of the recycled or inflated view is a TextView; a layout with another
        // root would throw ClassCastException.
        val textView = view as TextView
        textView.text = items[position]

        return textView
    }
}
