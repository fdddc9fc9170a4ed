/*
 * Registers three location providers in a Koin module as factories, so every lookup builds a new
 * instance, and the two permission providers get their permission utility from the same graph.
 */
package de.fenvonia.search

import de.fenvonia.core.location.LocationDisabledFragmentProvider
import de.fenvonia.core.location.LocationPermissionsProvider
import de.fenvonia.core.location.LocationPermissionsRationaleProvider
import org.koin.core.module.Module
import org.koin.dsl.module

object LocationModule : () -> Module {
    /**
     * Each call builds a new Module object.
     */
    override fun invoke(): Module = module {

        factory {
            LocationPermissionsRationaleProvider(
                permissionUtil = get()
            )
        }

        factory {
            LocationPermissionsProvider(
                permissionUtil = get()
            )
        }

        factory {
            LocationDisabledFragmentProvider()
        }
    }
}
