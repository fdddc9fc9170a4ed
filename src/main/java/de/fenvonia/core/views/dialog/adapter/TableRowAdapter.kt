/*
 * Builds a single TableRow for a TableFactory and adds one styled TextView per column; the row
 * reaches the screen only through the factory's print.
 */
package de.fenvonia.core.views.dialog.adapter

import android.content.Context
import android.widget.TableRow
import android.widget.TextView
import androidx.core.text.HtmlCompat
import de.fenvonia.core.R

class TableRowAdapter(private val factory: TableFactory) {
    private val context: Context = factory.context
    val row = TableRow(context).apply { setPadding(5, 5, 5, 5) }

    /**
     * Returns this so calls can be chained, for example addRow().addColumn(a, g).addColumn(b, g).
     */
    fun addColumn(data: TableFactory.TableData, gravity: Int): TableRowAdapter {
        row.addView(TextView(context).apply {
            setTextAppearance(this.context, R.style.AppTheme_DialogText_Message)
            this.gravity = gravity
            setPadding(0, 5, 10, 5)
            text = HtmlCompat.fromHtml(data.toHtml(), HtmlCompat.FROM_HTML_MODE_LEGACY)
        })
        return this
    }
}
