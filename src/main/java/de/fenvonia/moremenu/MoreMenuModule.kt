/*
 * Koin setup: a new MenuFragment for each request, and one shared WhiteLabelMenuViewModel built
 * from AuthDataValues.
 */
package de.fenvonia.moremenu

import de.fenvonia.aping.model.auth.AuthDataValues
import org.koin.core.module.Module
import org.koin.dsl.module

object MoreMenuModule : () -> Module
{
    override fun invoke() = module {
        factory { MenuFragment() }
        single {
            WhiteLabelMenuViewModel(get<AuthDataValues>())
        }
    }
}
