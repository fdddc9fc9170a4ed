/*
 * Reads an Int or Boolean from a possibly null Bundle, returning the given default when the Bundle
 * is null.
 */
package de.fenvonia.core.util

import android.os.Bundle

/**
 * Convenience method for common bundle tasks
 */

fun Bundle?.getSafeInt(key: String, default: Int): Int {
    return this?.getInt(key, default) ?: default
}

fun Bundle?.getSafeBoolean(key: String, defaultValue: Boolean): Boolean {
    return this?.getBoolean(key, defaultValue) ?: defaultValue
}
