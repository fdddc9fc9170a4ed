/*
 * Draws a slide number on a rounded counter background whose stroke, fill and text colours follow
 * a past, selected or unselected state. The secondary constructor supplies the colours, stroke
 * width and animation length; the primary one leaves them at zero. setStateAs methods switch at
 * once, while changeStateTo methods run the one shared animator, whose per-frame fraction drives a
 * lambda that recolours a new background drawable. counterState drives the guards, so animated
 * transitions only start from or go to the selected state.
 */
package de.fenvonia.tutorial.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.ColorUtils
import de.fenvonia.tutorial.R

/** TextView with different drawing states, that could be animated to each other.
 * There are three states: PAST, SELECTED and UNSELECTED.
 * Also, it provides animated transitions between these states. **/
class SlideCounterTextView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    private var strokeSize = 0
    private var colorUnselectedText = 0
    private var colorSelectedText = 0
    private var colorBackground = 0
    private var colorSelected = 0
    /**
     * Starts unselected, matching the colours the secondary constructor applies.
     */
    private var counterState = CounterState.UNSELECTED

    /**
     * Shared by every transition; its 0 to 1 value is the blend fraction, and a new transition
     * restarts it.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f)

    constructor(context: Context,
                strokeSize: Int,
                colorUnselectedText: Int,
                colorSelectedText: Int,
                colorBackground: Int,
                colorSelected: Int,
                duration: Long) : this(context) {
        this.strokeSize = strokeSize
        this.colorUnselectedText = colorUnselectedText
        this.colorSelectedText = colorSelectedText
        this.colorBackground = colorBackground
        this.colorSelected = colorSelected

        setTextColorWithBackground(this.colorUnselectedText, this.colorBackground)
        animator.duration = duration
    }

    fun setStateAsPast() {
        counterState = CounterState.PAST
        setTextColorWithBackground(colorSelected, colorBackground)
    }

    fun setStateAsUnselected() {
        counterState = CounterState.UNSELECTED
        setTextColorWithBackground(colorUnselectedText, colorBackground)
    }

    private fun setTextColorWithBackground(textColor: Int, backgroundColor: Int) {
        setTextColor(textColor)
        val drawable = getNumberBackground(textColor, backgroundColor)
        background = drawable
    }

    private fun getNumberBackground(textColor: Int, backgroundColor: Int): GradientDrawable {
        val drawable = context.getDrawable(R.drawable.bg_slide_counter_item) as GradientDrawable
        // The stroke takes the text colour, so a state's outline and number match.
        drawable.setStroke(strokeSize, textColor)
        drawable.setColor(backgroundColor)

        return drawable
    }

    private fun isStateSelected(): Boolean = counterState == CounterState.SELECTED

    /**
     * Animates the slide number from the selected into the past state.
     */
    fun changeStateToPast() {
        if (!isStateSelected()) return

        changeState(CounterState.PAST) { drawable, fraction ->
            blendBackgroundColor(drawable, CounterState.PAST, fraction)
            // The text jumps to the selected colour at once while the fill fades; at fraction 1
            // the colours equal those of setStateAsPast.
            setTextColor(this.colorSelected)
        }
    }

    /**
     * Animates the slide number from the selected into the unselected state.
     */
    fun changeStateToUnselected() {
        if (!isStateSelected()) return

        changeState(CounterState.UNSELECTED) { drawable, fraction ->
            blendBackgroundColor(drawable, CounterState.UNSELECTED, fraction)
            // At fraction 0.5 the text is the per-channel midpoint of the selected and unselected
            // text colours.
            setTextColor(ColorUtils.blendARGB(colorSelectedText, colorUnselectedText, fraction))
        }
    }

    /**
     * Animates the slide number into the selected state.
     */
    fun changeStateToActive() {
        if (isStateSelected()) return

        // Only the fill fades from background to selected; the stroke is not set here, so it stays
        // as the resource drawable defines it.
        changeState(CounterState.SELECTED) { drawable, fraction ->
            drawable.setColor(
                ColorUtils.blendARGB(
                    this.colorBackground,
                    this.colorSelected,
                    fraction
                )
            )
            setTextColor(this.colorSelectedText)
        }
    }

    /**
     * Jumps the current transition to its final frame, so the counter shows the target colours at
     * once.
     */
    fun endAnimation() {
        animator.end()
    }

    private fun changeState(newState: CounterState, action: (GradientDrawable, Float) -> Unit) {
        // The state changes before any frame runs, so the guards already see the target state
        // while the fade plays.
        this.counterState = newState

        //Restart animation
        val drawable = context.getDrawable(R.drawable.bg_slide_counter_item) as GradientDrawable

        // Only this call's action runs on the animation's frames; earlier ones are removed.
        animator.removeAllUpdateListeners()
        animator.addUpdateListener { animator ->
            action.invoke(drawable, animator.animatedValue as Float)
        }

        animator.start()
        background = drawable
    }

    private fun blendBackgroundColor(
        drawable: GradientDrawable,
        state: CounterState,
        fraction: Float
    ) {
        // The fill fades from the selected colour to the background colour as the fraction goes
        // from 0 to 1.
        drawable.setColor(
            ColorUtils.blendARGB(
                this.colorSelected,
                this.colorBackground,
                fraction
            )
        )

        // For PAST both ends are the selected colour, so the stroke stays fixed; for UNSELECTED it
        // fades to the unselected text colour.
        drawable.setStroke(
            this.strokeSize,
            ColorUtils.blendARGB(
                this.colorSelected,
                if (state == CounterState.PAST) this.colorSelected else this.colorUnselectedText,
                fraction
            )
        )
    }

    enum class CounterState { PAST, SELECTED, UNSELECTED }
}
