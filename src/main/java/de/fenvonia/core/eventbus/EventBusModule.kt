/*
 * Koin module factory; each invoke builds a module registering one shared DialogsCompletedBus.
 */
package de.fenvonia.core.eventbus

import org.koin.core.module.Module
import org.koin.dsl.module

object EventBusModule : () -> Module {
    override fun invoke(): Module {
        return module {
            single { DialogsCompletedBus() }
        }
    }
}
