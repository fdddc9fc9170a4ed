package de.fenvonia.aping.apiclient

import android.content.Context
import de.fenvonia.aping.model.auth.AuthDataValues
import de.fenvonia.aping.util.AppModeProvider
import de.fenvonia.core.util.DateUtils
import okhttp3.Interceptor
import org.koin.core.get

class DefaultApingFactory(
    private val interceptor: Interceptor?,
    private val authDataValues: AuthDataValues,
    private val dateUtils: DateUtils,
) : ApingFactory() {

    /**
     * Set here because currentDataProvider is lateinit and reading it before assignment throws.
     */
    init {
        currentDataProvider = newDataProvider()
    }

    /**
     * Reads mode and saved auth data from Koin on every call, so each new provider reflects the
     * current values.
     */
    override fun newDataProvider(): ApingDataProvider {
        val context = get<Context>()
        val apingMode = get<AppModeProvider>().currentApingMode
        val savedData = authDataValues.getSavedData(context)

        return BikeDataProvider(apingMode, savedData, interceptor, dateUtils)
    }
}
