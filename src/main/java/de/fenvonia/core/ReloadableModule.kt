/*
 * Base for Koin modules that can be swapped at runtime by unloading and then loading their
 * definitions.
 */
package de.fenvonia.core

import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.koin.core.module.Module

abstract class ReloadableModule : () -> Module {
    fun reloadKoinConfiguration() {
        unloadKoinModules(invoke())
        loadKoinModules(invoke())
    }

    abstract override operator fun invoke(): Module
}
