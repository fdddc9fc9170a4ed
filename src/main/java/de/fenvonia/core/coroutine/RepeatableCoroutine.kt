/*
 * Runs an action repeatedly on a coroutine and waits between runs for an interval from
 * UpdateIntervalCalculator. Only one loop runs at a time: start is ignored while a job exists.
 * stop cancels the job and clears the reference, so start works again.
 */
package de.fenvonia.core.coroutine

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

import org.koin.core.component.KoinComponent

import timber.log.Timber

class RepeatableCoroutine(
    val intervalCalculator: UpdateIntervalCalculator,
    private val dispatcher: CoroutineDispatcher
) : CoroutineScope, KoinComponent {

    override val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()

    private var job: Deferred<Unit>? = null

    fun start(intervalShouldVary: Boolean, action: () -> Unit) {
        if(job == null) {
            var pollCounter = 0
            // The action runs before the first wait. With intervalShouldVary true, polls 1 to 3
            // wait 3000 ms and later polls wait 10000 ms.
            job = async(dispatcher) {
                while (isActive) {
                    Timber.e("coroutine poll")
                    pollCounter++
                    action()
                    val nextInterval =
                        intervalCalculator.calculate(pollCounter, intervalShouldVary)
                    delay(nextInterval)
                }
            }
        }
    }

    fun stop() {
        this.job?.cancel()
        this.job = null
    }
}
