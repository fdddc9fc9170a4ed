package de.fenvonia.core.time

/**
 * See [Truetime]
 */
interface RealTimeUtil {

    /**
     * Initialize the true time client.
     */
    fun initialize()

    /**
     * @return The current time in milliseconds*.
     */
    fun getCurrentTime(): Long?
}
