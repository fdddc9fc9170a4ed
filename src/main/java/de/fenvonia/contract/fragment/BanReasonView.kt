/*
 * Shows a list of message strings inside a frame, and hides the whole view when there are none.
 * The init block inflates the layout and connects its RecyclerView to one adapter; showMessages
 * and hideMessages replace the adapter's items and switch visibility, and onMeasure limits the
 * height to the layout's android:maxHeight.
 */
package de.fenvonia.contract.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.fenvonia.contract.R
import de.fenvonia.core.list.SimpleRecyclerAdapter

import kotlin.math.min

class BanReasonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The layout's android:maxHeight in pixels, 0 when no attrs are given or the attribute is
     * absent; 0 means no cap.
     */
    private val maxHeight = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxHeight))
        .run { getDimensionPixelSize(0, 0).also { recycle() } }

    /**
     * Writes each string into the item's message TextView; items reach the adapter only through
     * setItems in the two methods below.
     */
    private val adapter = SimpleRecyclerAdapter(context, R.layout.item_ban_message) { view: View, message: String ->
        view.findViewById<TextView>(R.id.message).text = message
    }

    init {
        // Inflated without a parent, so the root's layout_* attributes are dropped and addView
        // gives it FrameLayout's default params.
        val view = LayoutInflater.from(context).inflate(R.layout.view_ban_reason, null, false)
        addView(view)

        view.findViewById<RecyclerView>(R.id.message_list).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = this@BanReasonView.adapter
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Caps the measured height at maxHeight when one is set.
        val maxHeightSpec = if (maxHeight > 0) {
            val parentHeight = MeasureSpec.getSize(heightMeasureSpec)

            // With maxHeight 300 px: AT_MOST 500 becomes AT_MOST 300, EXACTLY 200 stays EXACTLY
            // 200, and UNSPECIFIED becomes AT_MOST 300, so the cap also holds under an unbounded
            // parent.
            when (MeasureSpec.getMode(heightMeasureSpec)) {
                MeasureSpec.AT_MOST -> MeasureSpec.makeMeasureSpec(min(parentHeight, maxHeight), MeasureSpec.AT_MOST)
                MeasureSpec.EXACTLY -> MeasureSpec.makeMeasureSpec(min(parentHeight, maxHeight), MeasureSpec.EXACTLY)
                MeasureSpec.UNSPECIFIED -> MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
                else -> heightMeasureSpec
            }
        } else {
            heightMeasureSpec
        }

        super.onMeasure(widthMeasureSpec, maxHeightSpec)
    }

    fun showMessages(messages: List<String>?) {
        // A null list and an empty list are handled the same way: both hide the view and clear the
        // old messages.
        if (messages != null && messages.isNotEmpty()) {
            visibility = View.VISIBLE
            adapter.setItems(messages)
        } else {
            hideMessages()
        }
    }

    fun hideMessages() {
        visibility = View.GONE
        adapter.setItems(listOf())
    }
}
