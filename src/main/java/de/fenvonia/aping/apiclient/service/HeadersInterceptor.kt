/*
 * Adds two headers to every outgoing request before passing it down the OkHttp chain:
 * Accept-Language, taken from the JVM default locale, and a b3 trace header carrying fresh random
 * ids.
 */
package de.fenvonia.aping.apiclient.service

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.security.SecureRandom
import java.util.Locale

class HeadersInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val language = Locale.getDefault().language

        val request = chain.request()
            .newBuilder()
            .addHeader("Accept-Language", language)
            .addHeader("b3", generateTraceIdHeader())
            .build()

        return chain.proceed(request)
    }

    /**
     * Builds 49 characters: bytes 0-15 become a 32-hex trace id at positions 0-31, '-' goes at 32,
     * and bytes 16-23 become a 16-hex span id at 33-48, which is why the second loop shifts by
     * one; for example, j=16 writes positions 33 and 34.
     */
    fun generateTraceIdHeader(): String {
        val randomBytes = ByteArray(24)
        random.nextBytes(randomBytes)
        val headerBytes = CharArray(3 * 16 + 1)
        // Separator between trace id and span id
        headerBytes[2 * 16] = '-'
        for (j in 0 until 16) {
            // Masking stops sign extension, so byte -1 gives 255, written as "FF".
            val v: Int = randomBytes[j] and 0xFF
            headerBytes[2 * j] = hexArray[v ushr 4]
            headerBytes[2 * j + 1] = hexArray[v and 0x0F]
        }
        for (j in 16 until 24) {
            val v: Int = randomBytes[j] and 0xFF
            headerBytes[2 * j + 1] = hexArray[v ushr 4]
            headerBytes[2 * j + 2] = hexArray[v and 0x0F]
        }
        return String(headerBytes)
    }

    private infix fun Byte.and(other: Int): Int = this.toInt() and other

    companion object {
        private val random = SecureRandom();
        private val hexArray = "0123456789ABCDEF".toCharArray()
    }
}
