package de.fenvonia.core.util

import timber.log.Timber
import java.io.InputStream
import java.nio.charset.Charset
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

fun InputStream.readTextAndClose(charset: Charset = Charsets.UTF_8): String? {
    return tryLog { bufferedReader(charset).use { it.readText() } }
}

//Logs on Timber if exception is thrown
fun <T> tryLog(block: () -> T): T? {
    // Catches Exception only, so Errors still propagate.
    return try {
        block()
    } catch (e: Exception) {
        Timber.w(e)
        null
    }
}

/**
 * Returns matching characters at equal positions divided by the longer length, e.g. "abcd" vs
 * "abxd" gives 3/4 = 0.75; two empty strings give 1 via the equals-free identity check only if
 * they are the same instance, otherwise 0/0.
 */
fun rateEquality(s1: String?, s2: String?): Float {
    // identity and both null cases
    if (s1 === s2) {
        return 1f
    }

    // just one of the strings is null
    if (s1 == null || s2 == null) {
        return 0f
    }


    // compare each char of the common length of both
    val min = min(s1.length, s2.length)
    val sameAtRange = if ( min < 1) 0 else  {
        var count = 0
        for(i in 0 until min) {
            if (s1[i] == s2[i]) count++
        }
        count
    }

    // Not NaN for distinct empty strings is not guaranteed: two different empty instances divide 0
    // by 0.
    return sameAtRange.toFloat() / max(s1.length, s2.length)
}

/**
 * Always formats with German number layout; only the symbol or currency comes from the argument.
 */
fun Double.formatWithCurrency(currency: String? = null): String {

    val formatterDE = NumberFormat.getCurrencyInstance(Locale.GERMANY)
    val nf = formatterDE as? DecimalFormat
    val decimalFormatSymbols = nf?.decimalFormatSymbols

    decimalFormatSymbols?.apply {
        if (currency != null) {
            currencySymbol = currency
        } else {
            this.currency = formatterDE.currency
        }
        nf?.decimalFormatSymbols = this
    }

    return formatterDE.format(this@formatWithCurrency)

}

/**
 * Comparison ignores case, so "eur" also maps to the euro sign.
 */
fun String.formatToEURSymbol(): String {
    return if (this.equals("EUR", true)) {
        "\u20ac"
    } else {
        this
    }
}

/**
 * Iterates over all elements in [this] collection until one matching the [predicate] is found. [predicate]
 * is called only for items until one returns true. When such matching element is found, it's removed from
 * the collection and the loop is stopped.
 */
fun <T> MutableCollection<T>.removeFirstIf(predicate: (T) -> Boolean) {
    val iterator = iterator()
    while (iterator.hasNext()) {
        val item = iterator.next()
        if (predicate(item)) {
            iterator.remove()
            break
        }
    }
}
