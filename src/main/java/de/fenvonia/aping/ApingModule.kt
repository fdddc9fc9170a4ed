/*
 * Declares the Koin bindings for this feature: storage, auth, app-mode and secret helpers as
 * app-wide singletons, and one PullingViewModel kept in a named scope.
 */
package de.fenvonia.aping

import android.preference.PreferenceManager
import de.fenvonia.aping.model.auth.AuthDataValues
import de.fenvonia.aping.model.auth.ISecureStorage
import de.fenvonia.aping.model.auth.KeystoreSecureStorage
import de.fenvonia.aping.model.auth.SecretProvider
import de.fenvonia.aping.puller.PullingViewModel
import de.fenvonia.aping.util.AppModeProvider
import de.fenvonia.core.ReloadableModule
import de.fenvonia.core.viewModelScopeId
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

object ApingModule : ReloadableModule() {

    override fun invoke(): Module = module {

        single<ISecureStorage> { KeystoreSecureStorage(androidContext(), get()) }

        single { AuthDataValues(get(), androidContext(), get()) }

        // Preferences come from the Context resolved by get(), so they are the app's default
        // shared preferences file.
        single { AppModeProvider(androidContext().resources, PreferenceManager.getDefaultSharedPreferences(get())) }

        single{ SecretProvider(get(), androidContext()) }

        scope(viewModelScopeId) {
            // The view model is created on first lookup and reused until that scope is closed.
            scoped {
                PullingViewModel()
            }
        }
        // Hands out the instance held in the shared view model scope
        factory {
            getScope(viewModelScopeId.value).get<PullingViewModel>()
        }
    }
}
