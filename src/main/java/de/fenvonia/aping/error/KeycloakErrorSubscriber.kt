/*
 * Forwards each stream value to onNext and turns each failure into a KeycloakError delivered once
 * to onError. handleError looks only at the throwable's cause: HTTP failures below the
 * server-error code try to parse the response body, higher codes report the service as
 * unavailable, and the unauthorized and client-error codes also send tracking events after
 * delivery. Network exceptions map to no-internet, timeout or generic messages, while a closed
 * socket or a canceled call ends without any callback. The tracking controller is fetched from
 * Koin only when it is needed.
 */
package de.fenvonia.aping.error

import com.google.gson.Gson
import de.fenvonia.aping.R
import de.fenvonia.aping.apiclient.error.HttpException
import de.fenvonia.aping.model.HttpCode
import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.tracking.TrackingController
import de.fenvonia.tracking.TrackingErrorLogging
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import timber.log.Timber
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

class KeycloakErrorSubscriber<T>(
    private val onNext: (T) -> Unit,
    private val onError: (IFormattedMessage) -> Unit,
    private val unauthorizedEventName: () -> String,
) : ApiErrorSubscriber<T, KeycloakError>(), KoinComponent {

    /**
     * A null throwable, or one with no cause, reaches the last branch of the network check and is
     * delivered as the generic unknown error.
     */
    override fun handleError(throwable: Throwable?) {
        val cause = throwable?.cause

        if (cause is HttpException) {
            if (cause.responseCode < HttpCode.SERVER_ERROR.value) {
                val errorBody = cause.errorBody
                // falls back to a generic error when the body can't be parsed
                var parsed = false
                if (errorBody != null) {
                    try {
                        // An empty body makes Gson return null and a malformed one throws; both
                        // leave parsed false. A parsed error carries code 0 and no messageRes, so
                        // it shows its error_description or the unknown text.
                        val error: IFormattedMessage? = Gson().fromJson(errorBody, KeycloakError::class.java)
                        if (error != null) {
                            onErrorMessage(error)
                            parsed = true
                        }
                    } catch (exception: Exception) {
                        Timber.e(errorBody)
                        Timber.e(exception)
                    }
                }

                if (!parsed) {
                    val errorMessage = KeycloakError()
                    errorMessage.messageRes = R.string.error_unknown
                    errorMessage.code = abs(cause.responseCode).toLong()
                    onErrorMessage(errorMessage)
                }
            } else {
                val errorMessage = KeycloakError()
                errorMessage.messageRes = R.string.error_unavailable
                errorMessage.code = abs(cause.responseCode).toLong()
                onErrorMessage(errorMessage)
            }

            // Tracking runs after onError has already received the error.
            when (cause.responseCode) {
                HttpCode.UNAUTHORIZED.value -> {
                    val trackingController: TrackingController = get()
                    trackingController.trackEvent(unauthorizedEventName())
                }
                HttpCode.CLIENT_ERROR.value -> {
                    val trackingController: TrackingController = get()
                    trackingController.trackEvent("keycloak_client_error")
                }
                else -> {
                    Timber.w(throwable)
                }
            }
            Timber.w(throwable)
        } else {

            val errorMessage = KeycloakError()

            when {
                cause is UnknownHostException -> {
                    errorMessage.messageRes = R.string.error_no_internet
                    TrackingErrorLogging.trackExceptionAsEvent("api_no_internet", throwable)
                }
                // The branches are tried in order, and SocketException and the timeout types are
                // IOExceptions, so a cause whose message is exactly "Socket closed" or "Canceled"
                // is dropped here before the timeout branch can see it, and onError is never
                // called for it.
                cause is SocketException && cause.localizedMessage == "Socket closed" -> {
                    return
                }
                cause is IOException && cause.localizedMessage == "Canceled" -> {
                    return
                }
                cause is SocketTimeoutException ||
                    cause is ConnectException ||
                    cause is SSLHandshakeException ||
                    cause is TimeoutException ||
                    cause is InterruptedIOException -> {
                    // All five timeout-like types share the request timeout code and message.
                    errorMessage.code = HttpCode.REQUEST_TIMEOUT.value.toLong()
                    errorMessage.messageRes = R.string.error_request_timeout
                    TrackingErrorLogging.trackExceptionAsEvent("api_slow_internet", throwable)
                }
                // This case sets no messageRes and no code, so the delivered error has code 0 and
                // shows the generic unknown error.
                cause is SSLPeerUnverifiedException -> {
                    TrackingErrorLogging.trackExceptionAsEvent("api_unverified_internet", throwable)
                }
                else -> {
                    errorMessage.messageRes = R.string.error_unknown
                    Timber.w(throwable)
                }
            }
            // Every branch that did not return delivers exactly one error here.
            onErrorMessage(errorMessage)
        }
    }

    override fun onNext(value: T) {
        onNext.invoke(value)
    }

    override fun onErrorMessage(model: IFormattedMessage) {
        onError.invoke(model)
    }

}
