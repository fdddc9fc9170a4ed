package de.fenvonia.tutorial.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.google.android.flexbox.FlexboxLayout
import de.fenvonia.tutorial.R

class ElasticFlexboxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FlexboxLayout(context, attrs, defStyleAttr) {

    private var maxItemsPerLine: Int = Int.MAX_VALUE

    init {
        attrs?.let {
            val a = context.obtainStyledAttributes(attrs, R.styleable.ElasticFlexboxLayout, 0, 0)
            try {
                maxItemsPerLine = a.getInt(
                    R.styleable.ElasticFlexboxLayout_maxItemsPerLine,
                    Int.MAX_VALUE
                )
            } finally {
                a.recycle()
            }
        }

        // The value must be at least 2; otherwise the "last item never alone" rule cannot hold.
        require(maxItemsPerLine > 1) { "Use a linear layout instead!" }
    }

    /**
     * The [FlexboxLayout] is built so that all [View]s are having the same width on a line. So in
     * order to have a maximum number of [View]s per line we need to distribute our items.
     * This is done by using the [FlexboxLayout.LayoutParams.wrapBefore] property. It indicates a
     * start of a new line before the item.
     * We won't allow the last [View] to be alone in its line.
     *
     * @param child The view to add
     * @param index The position at which to add the child or -1 to add last
     * @param params The layout parameters to use for the child
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams?) {
        val viewCount = childCount
        if (viewCount > 0) {
            var i = 0
            // Every existing break is cleared first, so breaks are always recomputed from scratch
            // for the new total.
            while (i++ < viewCount) setWrapBeforeAt(i - 1, false)
        }

        // The cast throws unless the caller passes FlexboxLayout params; the default addView(View)
        // path generates them.
        val childParams = params as LayoutParams
        childParams.isWrapBefore = false

        val totalItemsCount = childCount + 1
        // Everything fits on one line, so no break is needed.
        if (totalItemsCount <= maxItemsPerLine) {
            super.addView(child, index, params)
            return
        }

        // With maxItemsPerLine 3 and 7 items, the remainder is 1, so the last line would hold a
        // single item.
        val restUnforcedItemsPerLine = totalItemsCount % maxItemsPerLine

        // number of items that fill complete lines
        val restToWrap = totalItemsCount - restUnforcedItemsPerLine

        val appendIndex = if (index == -1) childCount else index

        if (restUnforcedItemsPerLine != 0) {
            // A lone remainder item breaks one position earlier, giving the last line two items;
            // otherwise the break goes right after the complete lines (7 of 3 gives index 5, 8 of
            // 3 gives index 6).
            val wrapIndex =
                if (restUnforcedItemsPerLine == 1) totalItemsCount - 2 else restToWrap

            if (wrapIndex == appendIndex) {
                childParams.isWrapBefore = true
            } else {
                // Indexes are counted with the new child already inserted, so an existing child at
                // or after the insert position sits one lower before insertion.
                val targetIndex = if (wrapIndex >= appendIndex) wrapIndex - 1 else wrapIndex
                setWrapBeforeAt(targetIndex, true)
            }
        }

        // Line breaks fall at every multiple of maxItemsPerLine inside the complete lines; with 9
        // items of 3 these are at 3 and 6.
        val lineIter = restToWrap / maxItemsPerLine
        if (lineIter > 1) {
            for (l in (1 until lineIter)) {
                val downIndex = l * maxItemsPerLine
                if (downIndex == index) {
                    childParams.isWrapBefore = true
                } else {
                    val targetIndex = if (downIndex >= appendIndex) downIndex - 1 else downIndex
                    setWrapBeforeAt(targetIndex, true)
                }
            }
        }
        super.addView(child, index, params)
    }

    private fun setWrapBeforeAt(index: Int, wrap: Boolean) {
        val nextView = getChildAt(index)
        val layoutParams = nextView.layoutParams as LayoutParams
        layoutParams.isWrapBefore = wrap
        // Reassigning the params triggers a new layout pass after the flag changes.
        nextView.layoutParams = layoutParams
    }
}
