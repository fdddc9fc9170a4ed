/*
 * Shows one inflated Lottie animation and recolors named parts of it from app color resources. The
 * init block attaches the view and registers the color callbacks once. The public methods then
 * find the same animation view by id to swap the clip, limit playback to a marker range, switch to
 * an error clip, or restart it.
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
import timber.log.Timber

class LottieTutorialView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

  /**
   * Pairs of content-name keys and color resources; each key names content in the animation whose
   * color is replaced.
   */
  private val tints = listOf(
      "stroke" to R.color.neutral_20,
      "fill" to R.color.neutral_100,
      "lockinteract" to R.color.neutral_0,
      "success" to R.color.active,
      "onSuccess" to R.color.text_on_active,
      "red" to R.color.tutorial_animation_red,
      "displaylight" to R.color.tutorial_animation_display_light,
      "bike" to R.color.neutral_0,
      "interest" to R.color.primary,
      "error" to R.color.error
  )

  init {
    val lottieTutorialView = LayoutInflater.from(context)
        .inflate(R.layout.view_lottie_tutorial, null, true) as LottieAnimationView
    addView(lottieTutorialView)

    // The "**" globstars match any depth, so content with a key's name is tinted wherever it is
    // nested.
    tints.forEach { (name, color) ->
      lottieTutorialView.addValueCallback(
          KeyPath("**", name, "**"),
          LottieProperty.COLOR_FILTER
      ) {
        SimpleColorFilter(getColorCompat(color))
      }
    }
  }

  fun setAnimation(animation: Int) {
    findViewById<LottieAnimationView>(R.id.tutorial_lottie).setAnimation(animation)
  }

  fun setAnimationBounds(minMarkerName: String?, maxMarkerName: String) {
    val lottieTutorialDrawer = findViewById<LottieAnimationView>(R.id.tutorial_lottie)
    try {
      if (minMarkerName != null) {
        lottieTutorialDrawer.setMinAndMaxFrame(minMarkerName, maxMarkerName, true)
      } else {
        lottieTutorialDrawer.setMaxFrame(maxMarkerName)
      }
    } catch (e: IllegalArgumentException) {
      // A marker name that Lottie rejects lands here; the error is logged and the full frame range
      // is restored instead of failing.
      Timber.e(e)
      lottieTutorialDrawer.setMinAndMaxFrame(0, Int.MAX_VALUE)
    }
    // Rewinds before playing, so each call plays the chosen segment from its start.
    lottieTutorialDrawer.progress = 0f
    lottieTutorialDrawer.playAnimation()
  }

  fun setToError() {
    val lottieTutorialDrawer = findViewById<LottieAnimationView>(R.id.tutorial_lottie)
    lottieTutorialDrawer.setAnimation(R.raw.error)
    // Without this, bounds from an earlier setAnimationBounds call would also limit the error
    // clip.
    lottieTutorialDrawer.setMinAndMaxFrame(0, Int.MAX_VALUE)
    lottieTutorialDrawer.playAnimation()
  }

  fun replay() {
    val lottieTutorialDrawer = findViewById<LottieAnimationView>(R.id.tutorial_lottie)
    lottieTutorialDrawer.progress = 0f
    lottieTutorialDrawer.playAnimation()
  }

}
