/*
 * Draws a row of numbered step counters joined by line views and keeps their look in step with a
 * slide pager. setSlideCounterItems must run first: it builds counters 1..n with n-1 lines between
 * them, and the click listener and position setters act only on views that exist by then. A line's
 * drawable level, from 0 to 10000, shows how far the step after it is reached; animateMove turns a
 * drag distance into such a level and flips counter states past a 30% threshold, while
 * setActiveSlidePosition and clicks set lines and counters outright.
 */
package de.fenvonia.tutorial.fragment

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import de.fenvonia.core.util.getColorCompat
import de.fenvonia.tutorial.R
import de.fenvonia.tutorial.views.SlideCounterTextView
import kotlin.math.abs
import timber.log.Timber

internal class SlideCounterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Line i sits between counter i and counter i+1, so after setup this list holds one entry
     * fewer than slideCounterTextViews.
     */
    private val lineViews = arrayListOf<View>()
    private val slideCounterTextViews = arrayListOf<SlideCounterTextView>()
    /**
     * inflate with attachToRoot returns this FrameLayout, so the LinearLayout that receives
     * counters and lines is looked up inside it.
     */
    private val containerLayout =
        LayoutInflater.from(context).inflate(R.layout.view_slide_counter, this, true)
            .findViewById<View>(R.id.view_slide_container_layout) as LinearLayout

    private val colorUnselectedText: Int
    private val colorSelected: Int
    private val colorSelectedText: Int
    private val colorBackground: Int
    private val strokeSize: Int
    private val textSize: Int
    private val animationDuration: Long

    private enum class SwipeState { LEFT, RIGHT }

    init {
        val a =
            context.theme.obtainStyledAttributes(attrs, R.styleable.SlideCounterView, 0, 0)
        try {
            a.getColor(
                R.styleable.SlideCounterView_colorUnselectedLine,
                context.getColorCompat(R.color.neutral_70)
            )
            colorUnselectedText = a.getColor(
                R.styleable.SlideCounterView_colorUnselectedText,
                context.getColorCompat(R.color.neutral_40)
            )
            colorSelected = a.getColor(
                R.styleable.SlideCounterView_colorSelected,
                context.getColorCompat(R.color.primary_thin)
            )
            // No attribute sets it, so a set colorSelected cannot hide the active number.
            colorSelectedText = context.getColorCompat(R.color.text_on_primary_thin)
            colorBackground = a.getColor(
                R.styleable.SlideCounterView_colorBackground,
                context.getColorCompat(R.color.background_primary)
            )
            strokeSize = a.getDimensionPixelSize(
                R.styleable.SlideCounterView_strokeSize,
                context.resources.getDimension(R.dimen.slider_counter_stroke_size).toInt()
            )
            // Counters are sized at twice this value in each direction.
            textSize = a.getDimensionPixelSize(R.styleable.SlideCounterView_textSize, 0)
            // Read straight from resources, not from the styled attributes, so XML cannot change
            // it.
            animationDuration =
                a.resources.getInteger(R.integer.slide_counter_animation_duration).toLong()
        } finally {
            a.recycle()
        }
    }

    /**
     * Attaches only to counters present now, so call after setSlideCounterItems. A click reports
     * the 0-based index, then fills lines and marks earlier counters past and later ones
     * unselected, leaving the clicked counter's own state unchanged.
     */
    fun setOnSlideCounterClickListener(onClickListener: (position: Int) -> Unit) {
        slideCounterTextViews.forEachIndexed { index, textView ->
            textView.setOnClickListener {
                onClickListener.invoke(index)
                setToPosition(index)
            }
        }
    }

    /**
     * Appends counter, line, counter in turn: for size 3 the container gets 1, line, 2, line, 3.
     * Views are only ever added, never removed.
     */
    fun setSlideCounterItems(size: Int) {
        if (size <= 0) {
            Timber.e("Wrong slide items count. Size must be > 0")
            return
        }

        if (size > 1) {
            for (position in 1 until size) {
                attachTextView(position)
                attachLineView()
            }
        }

        attachTextView(size)
    }

    fun animateMove(downPosition: Float, movePosition: Float, currentIndex: Int) {
        val deltaSwipe = downPosition - movePosition

        if (deltaSwipe == 0F) {
            return
        }

        // Equals 10000 * |delta| / width on the drawable level scale: a 250 px drag on a 1000 px
        // view gives 25, then 2500.
        val measuredPercentage =
            (10000f * (abs(deltaSwipe) * 100f / width) / 100f).toInt()
        // A positive delta, where the move position is smaller than the down position, advances
        // toward the next counter.
        if (deltaSwipe > 0) { // Move to right
            // The last counter has no line after it; with 3 counters lineViews has 2 entries, so
            // index 2 returns.
            if (currentIndex > (lineViews.size - 1)) {
                return
            }

            // The line before the current counter is forced full so leftovers from an opposite
            // drag do not linger.
            if (currentIndex > 0) {
                lineViews[currentIndex - 1].background.level = 10000
            }

            setProgressOnRightLine(currentIndex, measuredPercentage)
        } else { // Move to left
            if (currentIndex == 0) {
                return
            }

            // Clears the line ahead, which an earlier drag the other way may have partly filled;
            // the last counter has none.
            if (currentIndex < lineViews.size) {
                lineViews[currentIndex].background.level = 0
            }

            setProgressOnLeftLine(currentIndex, measuredPercentage)
        }
    }

    /**
     * Empties the line behind as the drag grows: 2500 gives level 7500 and the counter stays
     * active, 3500 gives 6500, below 7000, and the counter turns unselected.
     */
    private fun setProgressOnLeftLine(currentIndex: Int, measuredPercentage: Int) {
        val leftBackground = lineViews[currentIndex - 1].background
        leftBackground.level = 10000 - measuredPercentage

        if (leftBackground.level < 7000) {
            setActiveNumberBackground(currentIndex, SwipeState.RIGHT)
        } else {
            setActiveNumberBackground(currentIndex)
        }
    }

    /**
     * Fills the line ahead by the drag amount; above 3000, a drag of more than 30% of the width,
     * the current counter is shown as past.
     */
    private fun setProgressOnRightLine(currentIndex: Int, measuredPercentage: Int) {
        lineViews[currentIndex].background.level = measuredPercentage
        if (lineViews[currentIndex].background.level > 3000) {
            setActiveNumberBackground(currentIndex, SwipeState.LEFT)
        } else {
            setActiveNumberBackground(currentIndex)
        }
    }

    private fun attachTextView(position: Int) {
        val textView = createSlideCounterTextView(position)
        containerLayout.addView(textView)
        slideCounterTextViews.add(textView)
    }

    private fun attachLineView() {
        val view = createLineView()
        containerLayout.addView(view)
        lineViews.add(view)
    }

    /**
     * Counters before position become past and those after it unselected; lineViews.size + 1 is
     * the counter count, and the counter at position is left alone.
     */
    private fun setCountersProgress(position: Int) {
        if (position > 0) {
            for (i in 0 until position) {
                slideCounterTextViews[i].setStateAsPast()
            }
        }

        if (position + 1 < lineViews.size + 1) {
            for (i in position + 1 until lineViews.size + 1) {
                slideCounterTextViews[i].setStateAsUnselected()
            }
        }
    }

    private fun setLinesProgress(position: Int) {
        if (position > 0) {
            for (i in 0 until position) {
                lineViews[i].background.level = 10000
            }
        }

        if (position < lineViews.size) {
            for (i in position until lineViews.size) {
                lineViews[i].background.level = 0
            }
        }
    }

    private fun setToPosition(position: Int) {
        setLinesProgress(position)
        setCountersProgress(position)
    }

    /**
     * Out-of-range positions, including any call before setSlideCounterItems, are logged and
     * ignored. With withAnimation every line and counter is reset; without it only the lines next
     * to position change and the rest keep their levels.
     */
    fun setActiveSlidePosition(position: Int, withAnimation: Boolean = false) {
        if (position < 0 || position >= slideCounterTextViews.size) {
            Timber.e("Wrong active slide position. Position must be in range of slider size")
            return
        }

        if (withAnimation) {
            setToPosition(position)
            setActiveNumberBackground(position)
            return
        }

        if (position > 0) {
            lineViews[position - 1].background.level = 10000
        }

        if (position < slideCounterTextViews.size - 1) {
            lineViews[position].background.level = 0
        }

        setActiveNumberBackground(position)
    }

    fun resetSelection() = setActiveSlidePosition(0)

    private fun createSlideCounterTextView(text: Int): SlideCounterTextView {
        return SlideCounterTextView(
            context = context,
            strokeSize = strokeSize,
            colorUnselectedText = colorUnselectedText,
            colorSelectedText = colorSelectedText,
            colorBackground = colorBackground,
            colorSelected = colorSelected,
            duration = animationDuration
        ).apply {
            val size = this@SlideCounterView.textSize * 2
            layoutParams = LayoutParams(size, size)
            setText(text.toString())
            gravity = Gravity.CENTER
            setTypeface(typeface, Typeface.BOLD)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@SlideCounterView.textSize.toFloat())
        }
    }

    private fun createLineView(): View {
        return View(context).apply {
            // This drawable's level is the fill that animateMove and the progress setters drive.
            background = ContextCompat.getDrawable(context, R.drawable.bkgd_level)
            layoutParams =
                LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, strokeSize, 1.0f)
        }
    }

    /**
     * @param state Represents the state from where the active position will be changed.
     */
    private fun setActiveNumberBackground(
        position: Int,
        state: SwipeState? = null,
    ) {
        val bgShape = context.getDrawable(R.drawable.bg_slide_counter_item) as GradientDrawable
        bgShape.setStroke(strokeSize, colorSelected)

        // The left neighbour becomes past and the right one unselected, then the current counter
        // follows state: LEFT, a drag toward the next counter, marks it past; RIGHT, a drag back,
        // ends its animation and unselects it; null makes it active.
        if (position > 0) {
            slideCounterTextViews[position - 1].changeStateToPast()
        }
        if (position < slideCounterTextViews.size - 1) {
            slideCounterTextViews[position + 1].changeStateToUnselected()
        }

        val currentCounterTextView = slideCounterTextViews[position]
        when (state) {
            SwipeState.LEFT -> currentCounterTextView.changeStateToPast()
            SwipeState.RIGHT -> {
                currentCounterTextView.endAnimation()
                currentCounterTextView.changeStateToUnselected()
            }
            null -> currentCounterTextView.changeStateToActive()
        }
    }
}
