/*
 * Returns the delay in milliseconds: 3000 for the first three polls with results, otherwise 10000.
 */
package de.fenvonia.core.coroutine

import org.koin.core.component.KoinComponent

class UpdateIntervalCalculator : KoinComponent {
    fun calculate(pollCounter: Int, hasResults: Boolean): Long =
        if (pollCounter < 4 && hasResults)
            3000
        else
            10000
}
