/*
 * Counts booking attempts: isFirstRetry holds while the count is zero, and triedOnce holds when it
 * is exactly one.
 */
package de.fenvonia.bookings.evaluator

class BookAttempt {
    private var bookAttempt = 0

    fun attempt() {
        bookAttempt++
    }

    fun isFirstRetry(): Boolean {
        return bookAttempt <= 0
    }

    fun triedOnce(): Boolean {
        return bookAttempt == 1
    }

    fun reset() {
        bookAttempt = 0
    }
}
