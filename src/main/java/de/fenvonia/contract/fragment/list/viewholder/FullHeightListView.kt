package de.fenvonia.contract.fragment.list.viewholder

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * The tariff's input parameters inside a list row: a plain ListView measured without a height
 * bound shows only its first row, so this one is measured with room for all of them.
 */
class FullHeightListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ListView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The incoming height spec is ignored. Int.MAX_VALUE shr 2 is a size far above any real
        // list that still leaves the spec's two mode bits free, and AT_MOST lets the list take the
        // height of all rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
