/*
 * Supplies a Koin module that builds a new BaseNavigationFragment on each request.
 */
package de.fenvonia.navigation

import org.koin.core.module.Module
import org.koin.dsl.module

object AppModule : () -> Module {
    override fun invoke(): Module = module {
        factory<BaseNavigationFragment> { BaseNavigationFragment() }
    }
}
