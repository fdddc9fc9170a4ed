package de.fenvonia.core.util

import android.content.SharedPreferences

/**
 * A missing key, a null value and a value stored under another type all yield the default.
 */
fun SharedPreferences.getSafeString(key: String, default: String): String {
    // getString throws ClassCastException for a key stored as another type; the elvis also covers
    // a stored null.
    return tryLog { getString(key, default) } ?: default
}
