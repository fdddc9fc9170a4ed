/*
 * Builds an HTML-formatted table inside a given ViewGroup. addRow creates and remembers a
 * TableRowAdapter, callers fill that row with columns, and print attaches the collected rows to
 * the view. TableData pairs a message with optional HtmlTag wrappers and renders them as one HTML
 * string. TableColumnData groups several TableData values. All three nested types are Parcelable
 * so they can be carried in bundles.
 */
package de.fenvonia.core.views.dialog.adapter

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.ViewGroup

class TableFactory(val context: Context, val view: ViewGroup) {
    private val rows = mutableListOf<TableRowAdapter>()

    fun addRow(): TableRowAdapter {
        val row = TableRowAdapter(this)
        rows.add(row)
        return row
    }

    /**
     * Rows appear in the view only when this runs, in the order addRow created them.
     */
    fun print() = rows.forEach { view.addView(it.row) }

    class TableData(
        private val message: String,
        private val htmlTags: List<HtmlTag>? = null
    ) : Parcelable {

        fun toHtml(): String {
            var html = message
            // Each tag wraps the result of the one before, so the first tag is innermost. For
            // example, "Hi" with [BOLD, PARAGRAPH] becomes "<b>Hi</b>" and then
            // "<p><b>Hi</b></p>". The message is the format argument, not the pattern.
            htmlTags?.forEach { html = it.pattern.format(html) }
            return html
        }

        private constructor(parcel: Parcel) : this(
            message = parcel.readString()!!,
            htmlTags = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                MutableList(size) { HtmlTag.CREATOR.createFromParcel(parcel) }
            }
        )

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(message)
            // The 0/1 flag keeps a null tag list apart from an empty one after reading back.
            htmlTags.let {
                if (it == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    out.writeInt(it.size)
                    it.forEach { htmlTag -> htmlTag.writeToParcel(out, flags) }
                }
            }
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<TableData> {
                override fun createFromParcel(parcel: Parcel) = TableData(parcel)

                override fun newArray(size: Int) = arrayOfNulls<TableData>(size)
            }
        }
    }

    class TableColumnData(val columnValue: List<TableData>) : Parcelable {

        /**
         * Expects the count first and then each TableData in order, matching writeToParcel below.
         */
        protected constructor(parcel: Parcel) : this(
            columnValue = MutableList(parcel.readInt()) { TableData.CREATOR.createFromParcel(parcel) }
        )

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(columnValue.size)
            columnValue.forEach { it.writeToParcel(out, flags) }
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<TableColumnData> {
                override fun createFromParcel(parcel: Parcel) = TableColumnData(parcel)

                override fun newArray(size: Int) = arrayOfNulls<TableColumnData>(size)
            }
        }
    }

    enum class HtmlTag(val pattern: String) : Parcelable {
        BOLD("<b>%s</b>"),
        CENTER("<center>%s</center>"),
        ITALIC("<i>%s</i>"),
        PARAGRAPH("<p>%s</p>"),
        /**
         * Unlike the other tags, this one appends a line break after the text instead of enclosing
         * it.
         */
        BREAK("%s<br>");

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Only the constant name is written, and it is read back through valueOf, so renaming
            // a constant breaks reading parcels written before the rename.
            out.writeString(name)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<HtmlTag> {
                override fun createFromParcel(parcel: Parcel) = HtmlTag.valueOf(parcel.readString()!!)

                override fun newArray(size: Int) = arrayOfNulls<HtmlTag>(size)
            }
        }
    }
}
