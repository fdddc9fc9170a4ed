/*
 * Turns a failed API call's throwable into an ApingError for onErrorMessage, leaving unauthorized
 * responses to the subclass's onUnauthorized. Only the throwable's cause is examined: an
 * HttpException cause is sorted by response code, while network exceptions map to no-internet,
 * timeout or unknown messages, some also tracked as events.
 */
package de.fenvonia.aping.error

import com.google.gson.Gson

import de.fenvonia.aping.R
import de.fenvonia.aping.apiclient.error.HttpException
import de.fenvonia.aping.model.HttpCode
import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.tracking.TrackingErrorLogging

import java.io.IOException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException

import kotlin.math.abs

import timber.log.Timber

abstract class ApingUnauthorizedErrorSubscriber<T> : ApiErrorSubscriber<T, ApingError>() {

    abstract fun onUnauthorized()

    @Throws(IllegalAccessException::class, InstantiationException::class)
    override fun handleError(e: Throwable?) {

        // A bare HttpException with no cause does not match here and ends in the unknown-error
        // branch below.
        if (e?.cause is HttpException) {
            val httpException = e.cause as HttpException
            if (httpException.responseCode == HttpCode.UNAUTHORIZED.value) {
                onUnauthorized()
                return
            }
            when {
                // Codes below the server-error value are read from the body; all higher codes get
                // the unavailable message.
                httpException.responseCode < HttpCode.SERVER_ERROR.value -> {
                    val errorMessage = httpException.errorBody?.run {
                        try {
                            Gson().fromJson(this, ApingError::class.java)
                        } catch (jpe: Exception) {
                            Timber.e(this)
                            Timber.e(jpe)
                            null
                        }
                    }
                            ?: ApingError::class.java.newInstance().apply {
                                messageRes = R.string.error_unknown
                                code = abs(httpException.responseCode).toLong()
                            }

                    onErrorMessage(errorMessage)
                }
                else -> {
                    val errorMessage = ApingError::class.java.newInstance().apply {
                        messageRes = R.string.error_unavailable
                        code = abs(httpException.responseCode).toLong()
                    }

                    onErrorMessage(errorMessage)
                }
            }
            Timber.w(e)
        } else {
            val cause = e?.cause
            // Starts with code 0 and no message resource, so a branch that sets neither, like the
            // unverified-peer one, shows the unknown-error text.
            val errorMessage = ApingError::class.java.newInstance()
            when {
                cause is UnknownHostException -> {
                    errorMessage.messageRes = R.string.error_no_internet
                    TrackingErrorLogging.trackExceptionAsEvent("api_no_internet", e)
                }
                (cause is SocketException && cause.localizedMessage == "Socket closed") ||
                        (cause is IOException && cause.localizedMessage == "Canceled")-> {
                    // A closed socket or cancelled call, matched by exact message text, reports
                    // nothing.
                    return
                }
                // All of these count as a slow connection and report the request-timeout code.
                cause is SocketTimeoutException ||
                        cause is ConnectException ||
                        cause is SSLHandshakeException ||
                        cause is TimeoutException ||
                        cause is InterruptedIOException -> {
                    errorMessage.code = HttpCode.REQUEST_TIMEOUT.value.toLong()
                    errorMessage.messageRes = R.string.error_request_timeout
                    TrackingErrorLogging.trackExceptionAsEvent("api_slow_internet", e)
                }
                cause is SSLPeerUnverifiedException -> {
                    TrackingErrorLogging.trackExceptionAsEvent("api_unverified_internet", e)
                }
                else -> {
                    errorMessage.messageRes = R.string.error_unknown
                    Timber.w(e)
                }
            }
            onErrorMessage(errorMessage)
        }
    }
}
