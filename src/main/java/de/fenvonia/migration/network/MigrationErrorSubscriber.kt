/*
 * Turns a failed migration call into a MigrationError and hands it to onErrorMessage, judging by
 * the throwable's cause. For an HttpException below the server-error code, it parses the error
 * body as MigrationError and falls back to a generic message. Codes at or above that value map to
 * an unavailable message. Other causes are sorted by exception type into no-internet, timeout or
 * unknown messages, some also tracked as events. Cancelled calls and closed sockets are dropped
 * without any message.
 */
package de.fenvonia.migration.network

import com.google.gson.Gson

import de.fenvonia.aping.apiclient.error.HttpException
import de.fenvonia.aping.error.ApiErrorSubscriber
import de.fenvonia.aping.model.HttpCode
import de.fenvonia.migration.model.MigrationError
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

/**
 * Error subscriber specified for all errors specific for migration
 */
abstract class MigrationErrorSubscriber<T> : ApiErrorSubscriber<T, MigrationError>() {

    override fun handleError(throwable: Throwable?) {
        if (throwable?.cause is HttpException) {
            val httpError = throwable.cause as HttpException
            // A negative compareTo means the code is below HttpCode.SERVER_ERROR's value, so the
            // response body is tried first.
            if (httpError.responseCode.compareTo(HttpCode.SERVER_ERROR.value) < 0) {
                httpError.errorBody?.let { body ->
                    try {
                        val processedBody = Gson().fromJson(
                            body,
                            MigrationError::class.java
                        )
                        // Gson yields null for an empty body string, so that case falls through to
                        // the default message.
                        if (processedBody != null) {
                            onErrorMessage(processedBody)
                            return
                        }
                    } catch (e: Exception) {
                        // Parse failures are only logged, and control falls through to the generic
                        // message.
                        Timber.e(body)
                        Timber.e(e)
                    }
                }

                val defaultMessage = MigrationError()
                defaultMessage.messageRes = de.fenvonia.aping.R.string.error_unknown
                // abs keeps the stored code non-negative; for example, a responseCode of -1
                // becomes 1.
                defaultMessage.code = abs(httpError.responseCode).toLong()
                onErrorMessage(defaultMessage)
            } else {
                val errorMessage = MigrationError()
                errorMessage.messageRes = de.fenvonia.aping.R.string.error_unavailable
                errorMessage.code = abs(httpError.responseCode).toLong()
                onErrorMessage(errorMessage)
            }
        } else {
            // A null throwable or one without a cause matches none of the type checks and ends in
            // the unknown-error branch.
            val cause = throwable?.cause
            val errorMessage = MigrationError()
            when {
                cause is UnknownHostException -> {
                    errorMessage.messageRes = de.fenvonia.aping.R.string.error_no_internet
                    TrackingErrorLogging.trackExceptionAsEvent(
                        "api_no_internet",
                        throwable
                    )
                }
                // Closed sockets and cancelled calls return before onErrorMessage, so the
                // subscriber receives no error for them.
                cause is SocketException && cause.localizedMessage == "Socket closed" ||
                        cause is IOException && cause.localizedMessage == "Canceled" -> {
                    return
                }
                // SocketTimeoutException extends InterruptedIOException, so the last check alone
                // already reports any interrupted IO as a request timeout.
                cause is SocketTimeoutException ||
                        cause is ConnectException ||
                        cause is SSLHandshakeException ||
                        cause is TimeoutException ||
                        cause is InterruptedIOException -> {
                    errorMessage.code = HttpCode.REQUEST_TIMEOUT.value.toLong()
                    errorMessage.messageRes = de.fenvonia.aping.R.string.error_request_timeout
                    TrackingErrorLogging.trackExceptionAsEvent(
                        "api_slow_internet",
                        throwable
                    )
                }
                // This branch sets neither code nor message resource, so the emitted
                // MigrationError keeps its defaults.
                cause is SSLPeerUnverifiedException -> {
                    TrackingErrorLogging.trackExceptionAsEvent(
                        "api_unverified_internet",
                        throwable
                    )
                }
                else -> {
                    errorMessage.messageRes = de.fenvonia.aping.R.string.error_unknown
                    Timber.w(throwable)
                }
            }
            onErrorMessage(errorMessage)
        }
    }
}
