/*
 * Wires the migration feature into Koin: one shared factory supplies the data provider, a view
 * model scoped by id combines it with API and auth dependencies, and legacy private preferences
 * back the migration provider.
 */
package de.fenvonia.migration

import android.content.Context
import de.fenvonia.aping.apiclient.ApingDataProvider
import de.fenvonia.aping.model.auth.AuthDataValues
import de.fenvonia.aping.model.auth.LegacySecureStorage
import de.fenvonia.core.viewModelScopeId
import de.fenvonia.migration.fragment.IMigrationProvider
import de.fenvonia.migration.fragment.MigrationFragment
import de.fenvonia.migration.fragment.MigrationProvider
import de.fenvonia.migration.fragment.MigrationSuccessFragment
import de.fenvonia.migration.fragment.MigrationViewModel
import de.fenvonia.migration.network.MigrationDataProvider
import de.fenvonia.migration.network.MigrationFactory
import org.koin.core.module.Module
import org.koin.dsl.module

object MigrationModule : () -> Module {
    override fun invoke(): Module = module {
        // Each request reads the provider from the one shared factory instance.
        factory<MigrationDataProvider> { get<MigrationFactory>().migrationDataProvider }
        single { MigrationFactory(null) }

        factory { MigrationSuccessFragment() }
        factory { MigrationFragment() }

        scope(viewModelScopeId) {
            scoped { MigrationViewModel(get<MigrationDataProvider>(), get<ApingDataProvider>(), get<AuthDataValues>()) }
        }

        // Unscoped requests are routed to the scope with this id, so they receive its single view
        // model instead of a new one.
        factory<MigrationViewModel> { getScope(viewModelScopeId.value).get() }

        single<LegacySecureStorage> { LegacySecureStorage(get<Context>().getSharedPreferences("CallABikePrefs", Context.MODE_PRIVATE)) }
        factory<IMigrationProvider> { MigrationProvider(get<AuthDataValues>(), get<LegacySecureStorage>()) }
    }
}
