/*
 * Shows a looping loading animation that, once a result arrives, slides away and is replaced by a
 * result animation chosen from a LottieStatus. Assigning state drives the switch between the two
 * child animation views, and setStatusEndFrame restores a screen straight to a finished result by
 * raw resource id.
 */
package de.fenvonia.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath

import de.fenvonia.core.R
import de.fenvonia.core.util.getColorCompat
import de.fenvonia.core.util.LottieStatus
import de.fenvonia.core.util.slideOutRight

class LottieLoadWithResult @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Maps each status to its raw animation, and setStatusEndFrame compares against this mapping
     * to recognise the loading one.
     */
    fun animationFromStatus(status: LottieStatus) = when (status) {
        LottieStatus.SUCCESS -> R.raw.success
        LottieStatus.REJECTED -> R.raw.rejected
        LottieStatus.TIMEOUT -> R.raw.timeout
        LottieStatus.LOADING -> R.raw.loading
        LottieStatus.ERROR -> R.raw.error
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_lottie_loading_with_results, this, true)
    }

    /**
     * The initial value does not run the setter, so the child views keep their layout state until
     * the first assignment.
     */
    var state: LottieStatus = LottieStatus.LOADING
        set(value) {
            field = value
            when (value) {
                LottieStatus.LOADING -> {
                    findViewById<LottieAnimationView>(R.id.lottie_load).repeatCount = LottieDrawable.INFINITE
                    findViewById<LottieAnimationView>(R.id.lottie_result).visibility = View.INVISIBLE
                }
                // status change
                else -> {
                    // The loop count is cleared before the loader slides out over the extra long
                    // duration.
                    findViewById<LottieAnimationView>(R.id.lottie_load).run {
                        repeatCount = 0
                        slideOutRight(resources.getInteger(R.integer.anim_extra_long_duration).toLong())
                    }
                    findViewById<LottieAnimationView>(R.id.lottie_result).run {
                        // Tints fills under a layer named error with the error color, which is
                        // resolved each time the callback runs.
                        addValueCallback(KeyPath("error", "**", "fill"), LottieProperty.COLOR_FILTER) { SimpleColorFilter(this@LottieLoadWithResult.getColorCompat(R.color.error)) }
                        visibility = View.VISIBLE
                        setAnimation(animationFromStatus(value))
                    }
                }
            }
        }

    /**
     * For screen flipping, it is possible to set the animation at the state of its final frame
     */
    fun setStatusEndFrame(animation: Int) {
        // first set is loading; only in this case we animate
        if (animation != animationFromStatus(LottieStatus.LOADING)) {
            // Any id other than the loading one skips the loader and shows the result directly,
            // and the state property is left unchanged.
            findViewById<LottieAnimationView>(R.id.lottie_load).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lottie_result).run {
                visibility = View.VISIBLE
                setAnimation(animation)
                // Jumps to the last frame so a restored screen shows the finished result without
                // replaying it; a progress set before the composition is loaded waits for it.
                progress = 1f
            }
        } else {
            // Goes through the setter, so the loader loops and the result view is hidden.
            state = LottieStatus.LOADING
        }
    }
}
