/*
 * Handles Firebase Cloud Messaging callbacks by handing the work to injected collaborators on a
 * background coroutine scope. Incoming messages are routed by their "event" data entry to the
 * notification helper, and new tokens go to the token repository.
 */
package de.fenvonia.callabike.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import timber.log.Timber

class PushTokenService : FirebaseMessagingService() {
    /**
     * SupervisorJob stops one failed launch from cancelling the scope for later callbacks, and the
     * IO dispatcher moves the suspend work off the callback thread.
     */
    private val serviceScope: CoroutineScope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
    private val tokenRepository: TokenRepository by inject()
    private val notificationHelper: NotificationHelper by inject()
    private val analyticsTracker: AnalyticsTracker by inject()

    override fun onMessageReceived(message: RemoteMessage) {
        val event = message.data["event"]
        Timber.d("onMessageReceived() - event: $event")
        val msgIdentifier = message.data["id"]

        // A message whose event is missing or blank is only logged and then dropped, while a null
        // id is still passed on.
        if (event.isNullOrBlank()) {
            Timber.w("No event detected!")
            return
        }

        serviceScope.launch {
            notificationHelper.handleMessage(event, msgIdentifier, message)
        }
    }

    override fun onNewToken(newPushToken: String) {
        // Only a short prefix of the token is logged
        Timber.d(
            "onNewToken(${
                newPushToken.substring(
                    0,
                    if (newPushToken.length > 5) 5 else newPushToken.length
                )
            })"
        )
        // The update runs asynchronously, so onNewToken returns before the token is stored.
        serviceScope.launch {
            tokenRepository.updatePushToken(newPushToken)
        }
    }
}
