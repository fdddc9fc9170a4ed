package de.fenvonia.core.time

/**
 * See [com.instacart.library.truetime.TrueTime]
 */
interface RealTimeUtil {

    /**
     * Initialize the true time client.
     */
    fun initialize()

    /**
     * @return The current time in milliseconds.
     */
    fun getCurrentTime(): Long?
}
