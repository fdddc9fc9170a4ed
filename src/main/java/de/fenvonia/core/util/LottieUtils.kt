/*
 * Starts loading a Lottie composition from a raw resource and calls completion when that load
 * succeeds.
 */
package de.fenvonia.core.util

import android.content.Context
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieCompositionFactory

fun Context.preloadLottieAnimation(
    @RawRes res: Int,
    completion: () -> Unit
) {
    LottieCompositionFactory.fromRawRes(this, res)
        .addListener {
            completion.invoke()
        }
}
