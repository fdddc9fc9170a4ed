/*
 * Tints every fill matched by a wildcard key path with the primary thin color, registered once
 * when the view is constructed.
 */
package de.fenvonia.core.views

import android.content.Context
import android.util.AttributeSet

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath

import de.fenvonia.core.R
import de.fenvonia.core.util.getColorCompat

class LottieMessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LottieAnimationView(context, attrs, defStyleAttr) {

    init {
        // The leading and trailing wildcards match a fill at any depth.
        addValueCallback(KeyPath("**", "fill", "**"), LottieProperty.COLOR_FILTER) { SimpleColorFilter(getColorCompat(R.color.primary_thin)) }
    }
}
