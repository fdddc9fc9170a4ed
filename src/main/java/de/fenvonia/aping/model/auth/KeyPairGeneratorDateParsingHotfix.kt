package de.fenvonia.aping.model.auth

import android.content.Context
import java.util.Locale

/**
 * Key pair generation formats the certificate dates with the default locale, which fails to parse
 * back under some locales; the block runs with an English default locale instead.
 */
class KeyPairGeneratorDateParsingHotfix(context: Context) {

    fun applyTo(block: () -> Unit) {
        val defaultLocale = Locale.getDefault()
        // setDefault is process-wide, so other threads also see English while block runs.
        Locale.setDefault(Locale.ENGLISH)
        try {
            block()
        } finally {
            // The finally also restores the locale when block throws.
            Locale.setDefault(defaultLocale)
        }
    }
}
