/*
 * Supplies a Koin module that creates a new SettingsFragment each time one is requested; callers
 * invoke the object to get the module.
 */
package de.fenvonia.setting

import org.koin.core.module.Module
import org.koin.dsl.module

object SettingsModule : () -> Module {

    override fun invoke(): Module {
        return module {
            factory { SettingsFragment() }
        }
    }
}
