/*
 * Fetches network time once through TrueTime and then serves it. initialize starts an NTP sync on
 * the IO scheduler, and getCurrentTime reads TrueTime.now() only after isInitialized is set,
 * either because TrueTime was already initialized or by the sync's completion callback. Until
 * then, or after the sync finally fails, getCurrentTime returns null. The final error goes to
 * logError, which turns it into a tracked event or drops it.
 */
package de.fenvonia.core.time

import com.instacart.library.truetime.InvalidNtpServerResponseException
import com.instacart.library.truetime.TrueTime
import de.fenvonia.core.constants.HostSettings
import de.fenvonia.core.eventbus.subscribeWithDefaultSubscriber
import de.fenvonia.tracking.TrackingErrorLogging
import java.io.IOException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLHandshakeException
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers
import timber.log.Timber

class RealTimeUtilImpl : RealTimeUtil {

    /**
     * Falls back to a fixed default NTP host when HostSettings provides none.
     */
    private val ntpServerAddress: String = HostSettings.ntpHost ?: "time.google.com"
    /**
     * retry(10) resubscribes after each error, so the NTP request can run up to 11 times before
     * the error callback fires.
     */
    private val retryNumber: Long = 10
    private var isInitialized: Boolean = false
    private var trueTimeSubscription: Subscription? = null

    override fun initialize() {
        // A sync already finished by TrueTime is reused without a network request.
        if (TrueTime.isInitialized()) {
            isInitialized = true
            return
        }

        // The blocking NTP request runs inside the subscription, so subscribeOn moves it off the
        // caller's thread and retry repeats the whole request.
        val trueTimeObservable = Observable.unsafeCreate<Unit> { subscriber ->
            TrueTime.build().withNtpHost(ntpServerAddress).initialize()
            subscriber.onCompleted()
        }
            .subscribeOn(Schedulers.io())
            .retry(retryNumber)

        // Callbacks: completed, error, next
        trueTimeSubscription = trueTimeObservable.subscribeWithDefaultSubscriber(
            {
                Timber.d("Successfully initialized true time.")
                isInitialized = true
            },
            {
                // A final failure leaves getCurrentTime returning null.
                isInitialized = false
                it?.let {
                    logError(it)
                }
            },
            {})
    }

    override fun getCurrentTime(): Long? {
        return if (isInitialized) {
            TrueTime.now().time
        } else {
            null
        }
    }

    private fun logError(e: Throwable) {
        // Branch order matters: ConnectException is a SocketException, and every listed network
        // error is an IOException. The specific cases must therefore stay above the
        // SocketException and IOException branches, which track and log nothing.
        when (e) {
            is UnknownHostException -> {
                TrackingErrorLogging.trackExceptionAsEvent("time_no_internet", e)
            }
            is SocketTimeoutException, is ConnectException, is SSLHandshakeException,
            is TimeoutException, is InterruptedIOException -> {
                TrackingErrorLogging.trackExceptionAsEvent("time_slow_internet", e)
            }
            is InvalidNtpServerResponseException -> {
                TrackingErrorLogging.trackExceptionAsEvent("time_slow_response", e)
            }
            is SocketException -> {
                if (e.localizedMessage == "Socket closed") {
                    return
                }
            }
            // Other IO errors are not logged
            is IOException -> {
                return
            }
            else -> Timber.w(e)
        }
    }
}
