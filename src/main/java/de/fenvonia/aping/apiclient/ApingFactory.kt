/*
 * Holds the current ApingDataProvider and replaces it with a fresh one from the subclass whenever
 * updateCurrentMode is called.
 */
package de.fenvonia.aping.apiclient

import org.koin.core.component.KoinComponent

abstract class ApingFactory : KoinComponent {
    lateinit var currentDataProvider: ApingDataProvider
        protected set

    fun updateCurrentMode() {
        currentDataProvider = newDataProvider()
    }

    protected abstract fun newDataProvider(): ApingDataProvider
}
