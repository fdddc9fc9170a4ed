/*
 * Wraps one inflated battery animation and drives it in two modes: a looping charging animation
 * with a highlighted bolt, or a single run that stops at the charge level with the bolt hidden.
 * Both modes add value callbacks to the same view, and none are removed.
 */
package de.fenvonia.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath

import de.fenvonia.core.R
import de.fenvonia.core.util.getColorCompat

class LottieBatteryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    val lottieView: LottieAnimationView

    init {
        lottieView = LayoutInflater.from(context).inflate(R.layout.view_lottie_battery, null, true) as LottieAnimationView
        addView(lottieView)
    }

    fun setCharging() {
        val emptyKeyPath = KeyPath("empty", "bolt", "**", "fill")
        val fullKeyPath = KeyPath("full", "bolt", "**", "fill")

        // set animation layers
        lottieView.addValueCallback(emptyKeyPath, LottieProperty.OPACITY) { 100 }
        // Lottie opacity runs from 0 to 100, so the full layer's bolt is drawn at 80 percent while
        // the empty layer's bolt stays opaque.
        lottieView.addValueCallback(fullKeyPath, LottieProperty.OPACITY) { 80 }
        lottieView.addValueCallback(fullKeyPath, LottieProperty.COLOR_FILTER) { SimpleColorFilter(getColorCompat(R.color.neutral_90)) }

        // set animation options
        lottieView.repeatCount = LottieDrawable.INFINITE
        lottieView.speed = 0.4f

        lottieView.playAnimation()
    }

    fun setChargeLevel(charge: Int) {
        val battKeyPath = KeyPath("**", "bolt", "**", "fill")

        // set animation layers
        lottieView.addValueCallback(battKeyPath, LottieProperty.OPACITY) { 0 }

        // set animation options
        lottieView.repeatCount = 0
        // The Float division keeps fractions: a charge of 65 gives 0.65, so playback ends at 65
        // percent of the animation.
        lottieView.setMaxProgress((charge / 100f))
        lottieView.playAnimation()
    }
}
