/*
 * Theme choices, each with a label resource and the AppCompat night mode it applies. AUTOMATIC
 * follows the system from Android P on and follows battery saver below it.
 */
package de.fenvonia.core.constants

import android.os.Build

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate

import de.fenvonia.core.R

enum class ThemeType(@param:StringRes val stringId: Int, val appCompatMode: Int) {
    LIGHT(R.string.themetype_light, AppCompatDelegate.MODE_NIGHT_NO),
    DARK(R.string.themetype_dark, AppCompatDelegate.MODE_NIGHT_YES),
    AUTOMATIC(
        R.string.themetype_automatic,
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY else AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
    );
}
