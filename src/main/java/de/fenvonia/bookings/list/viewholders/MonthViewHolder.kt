/*
 * Shows a month header row. bind passes the MonthData month and year to DateUtils, which builds
 * the label text for the row's TextView.
 */
package de.fenvonia.bookings.list.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.fenvonia.bookings.R
import de.fenvonia.core.util.DateUtils

class MonthViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val monthTextView: TextView = itemView.findViewById(R.id.text_month)

    fun bind(monthData: MonthData, dateUtils: DateUtils) {
        monthTextView.text = dateUtils.getMonthYearString(monthData.month, monthData.year)
    }
}
