package de.fenvonia.core.util

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat

/**
 * Replaces the default fonts set in the theme file with a custom [fontId].
 *
 * @param staticTypefaceFieldName Name of the font to override e.g. "DEFAULT", "SERIF", etc..
 */
fun Context.setDefaultFont(
    staticTypefaceFieldName: String,
    @FontRes fontId: Int
) {
    // A missing font yields null, which would reset the field to null below.
    val regular = ResourcesCompat.getFont(this, fontId)
    replaceFont(staticTypefaceFieldName, regular)
}

/**
 * Replaces the default by the given [newTypeface]
 *
 * @param staticTypefaceFieldName Name of the font to override e.g. "DEFAULT", "SERIF", etc..
 */
fun replaceFont(staticTypefaceFieldName: String, newTypeface: Typeface?) {
    // Reflection on Typeface static fields may fail on some platform versions; failures are only
    // logged.
    tryLog {
        val staticField = Typeface::class.java.getDeclaredField(staticTypefaceFieldName)
        staticField.isAccessible = true
        staticField.set(null, newTypeface)
    }
}
