/*
 * Lists the four tutorials and, for each, the resources the tutorial screens need: bottom sheet
 * icon, title and button strings, slide JSON and Lottie animation.
 */
package de.fenvonia.tutorial.fragment.model

import androidx.annotation.RawRes
import androidx.annotation.StringRes
import de.fenvonia.tutorial.R

/**
 * Constructor argument order fixes which resource goes where; TutorialViewModel caches slides
 * under each constant's ordinal, so the enum order sets those keys.
 */
enum class TutorialSlideType(val bottomSheetIcon: Int, @StringRes val title: Int, @StringRes val buttonTitle: Int, @RawRes val stringJsonResource: Int, @RawRes val lottieResource: Int) {
    OPEN_BIKE(R.drawable.ic_unlock, R.string.tutorial_title_open_bike, R.string.tutorial_button_title_open_bike, R.raw.tutorial_open_bike, R.raw.tutorial_lottie_unlock),
    RETURN_BIKE(R.drawable.ic_lock, R.string.tutorial_title_return_bike, R.string.tutorial_button_title_return_bike, R.raw.tutorial_return_bike, R.raw.tutorial_lottie_lock),
    BREAK_BEGIN(R.drawable.ic_break, R.string.tutorial_title_break_begin, R.string.tutorial_button_title_break_begin, R.raw.tutorial_break_begin, R.raw.tutorial_lottie_break_begin),
    BREAK_END(R.drawable.ic_break_end, R.string.tutorial_title_break_end, R.string.tutorial_button_title_break_end, R.raw.tutorial_break_end, R.raw.tutorial_lottie_break_end)
}
