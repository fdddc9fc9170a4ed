/*
 * Creates and holds the current MigrationDataProvider, pulling Context and AppModeProvider from
 * Koin. The provider is built in init and replaced by updateCurrentMode, and each rebuild reads
 * the current host setting and app mode again.
 */
package de.fenvonia.migration.network

import android.content.Context
import de.fenvonia.core.constants.HostSettings

import de.fenvonia.aping.util.AppMode
import de.fenvonia.aping.util.AppModeProvider
import de.fenvonia.migration.R

import okhttp3.Interceptor

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * public class to start all migration actions
 */
class MigrationFactory(
    private val interceptor: Interceptor?
) : KoinComponent {
    lateinit var migrationDataProvider: MigrationDataProvider
        private set

    init {
        updateCurrentMode()
    }

    fun updateCurrentMode() {
        migrationDataProvider = newDataProvider()
    }

    private fun newDataProvider(): MigrationDataProvider {
        val context: Context = get()
        val appModeProvider: AppModeProvider = get()
        // A non-null HostSettings.backendUrl takes precedence over the app mode and is joined
        // directly, so a base "x/" becomes "x/migration/" and must end with a slash.
        val baseUrl = HostSettings.backendUrl?.let { "${it}migration/" } ?: when (appModeProvider.getCurrentAppMode()) {
            AppMode.PRODUCTION -> context.getString(R.string.migration_url_prod)
            AppMode.INT -> context.getString(R.string.migration_url_test)
            AppMode.DEMO -> context.getString(R.string.migration_url_demo)
        }
        return MigrationDataProviderImpl(baseUrl, interceptor)
    }
}
