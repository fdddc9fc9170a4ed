/*
 * Queues error messages and shows them one at a time on an ErrorDisplayView, each for a duration
 * read from resources. showError does its work inside errorHandler posts, and nextRunnable
 * reschedules itself on the same handler. A message similar to the one on screen raises its count
 * and restarts the timer instead of being queued. When the timer fires, nextRunnable shows the
 * next queued message with similar queued ones counted in, or hides the view if the queue is
 * empty.
 */
package de.fenvonia.core.util

import android.os.Handler
import androidx.annotation.CallSuper
import androidx.annotation.DrawableRes
import de.fenvonia.core.R
import de.fenvonia.core.views.ErrorDisplayView
import java.util.LinkedList

open class DefaultErrorDisplayBehavior(
    protected val errorDisplayView: ErrorDisplayView
) {
    private val showDuration by lazy { errorDisplayView.resources.getInteger(R.integer.error_show_duration).toLong() }
    /**
     * Cut-off for rateEquality: "Timeout 1" and "Timeout 2" match in 8 of 9 positions (0.89), so
     * they count as one message.
     */
    internal val messageEqualityTreshold = 0.8f

    private val errorHandler: Handler by lazy { Handler() }

    private val pendingErrors = LinkedList<String>()

    internal var currentMessageCounter: Int = 0

    private var currentMessage: String? = null

    private val nextRunnable: Runnable = object : Runnable {

        override fun run() {
            val current = pendingErrors.firstOrNull()
            currentMessageCounter = 1

            if (current != null) {

                //  remove all, similar to our current first error entry from the queue and count them
                pendingErrors.removeFirst()
                // Every later similar entry is removed and counted; e.g. queue [A, A', B] with A'
                // similar to A shows A with 2 and leaves [B].
                pendingErrors.removeAll {
                    (rateEquality(current, it) >= messageEqualityTreshold).also { similar ->
                        if (similar) currentMessageCounter++
                    }
                }

                if (currentMessageCounter > 1) {
                    errorDisplayView.showErrorWithNumber(current, currentMessageCounter)
                } else {
                    errorDisplayView.showError(current)
                }

                //  post the next one after the show duration
                errorHandler.postDelayed(this, showDuration)

            } else {
                errorDisplayView.hideError()
            }

            // set the current message
            currentMessage = current
        }
    }

    open fun showError(
        message: String,
        delayAnotherMessage: Boolean = true,
        reloadAction: (() -> Unit)? = null,
        nextActionTitle: String? = null,
        @DrawableRes nextActionIcon: Int = R.drawable.ic_error
    ) {
        errorHandler.post {
            val current = currentMessage
            if (current != null && rateEquality(message, current) >= messageEqualityTreshold) {
                addError(message)
            } else if (current != null) {
                pendingErrors.add(message)
            } else {
                currentMessage = message
                currentMessageCounter = 1
                errorDisplayView.showError(message, reloadAction, nextActionTitle, nextActionIcon)
                // With delayAnotherMessage false no timer starts, so the message stays and
                // different messages wait in the queue until addError or clearPendingErrors runs
                // nextRunnable.
                if (delayAnotherMessage) {
                    errorHandler.postDelayed(nextRunnable, showDuration)
                }
            }
        }
    }

    @CallSuper
    protected open fun addError(message: String) {
        currentMessageCounter++
        errorDisplayView.showNumber(currentMessageCounter)
        // Removing first keeps a single pending nextRunnable, so the earlier post cannot cut the
        // extended display short.
        errorHandler.removeCallbacks(nextRunnable)
        errorHandler.postDelayed(nextRunnable, showDuration)
    }

    @CallSuper
    fun clearPendingErrors() {
        errorHandler.removeCallbacksAndMessages(null)
        pendingErrors.clear()
        // With the queue empty this hides the shown message, so the next error shows at once.
        nextRunnable.run()
    }
}
