/*
 * Builds the splash scene by inflating one animation view and recoloring its fills per layer, so
 * the CAB layer and the back, middle and front layers each get their own color resource. The
 * callbacks are registered once at construction on the view added in init.
 */
package de.fenvonia.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath

import de.fenvonia.core.R
import de.fenvonia.core.util.getColorCompat

class LottieSplashScreenView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        (LayoutInflater.from(context).inflate(R.layout.view_lottie_splash_screen, null, true) as LottieAnimationView).let { lottieView ->
            addView(lottieView)

            // set all fill color layers
            lottieView.addValueCallback(
                    KeyPath("CAB", "**", "fill"),
                    LottieProperty.COLOR_FILTER
            ) { SimpleColorFilter(getColorCompat(R.color.splash_bike)) }
            // Each key path matches fills at any depth under the named top layer, and the color is
            // resolved inside the callback rather than once.
            lottieView.addValueCallback(
                    KeyPath("back", "**", "fill"),
                    LottieProperty.COLOR_FILTER
            ) { SimpleColorFilter(getColorCompat(R.color.splash_city_back)) }
            lottieView.addValueCallback(
                    KeyPath("middle", "**", "fill"),
                    LottieProperty.COLOR_FILTER
            ) { SimpleColorFilter(getColorCompat(R.color.splash_city_middle)) }
            lottieView.addValueCallback(
                    KeyPath("front", "**", "fill"),
                    LottieProperty.COLOR_FILTER
            ) { SimpleColorFilter(getColorCompat(R.color.splash_city_front)) }
        }
    }
}
