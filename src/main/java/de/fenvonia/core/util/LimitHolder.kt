/*
 * canClick returns true at most once per limit milliseconds of wall-clock time; lastClick starts
 * at -limit so the first call passes.
 */
package de.fenvonia.core.util

class LimitHolder(private val limit: Long) {

    private var lastClick: Long = -limit

    @Synchronized
    fun canClick(): Boolean {
        val time: Long = System.currentTimeMillis()

        if (time - lastClick >= limit) {
            lastClick = time
            return true
        }

        return false
    }
}
