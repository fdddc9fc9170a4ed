package de.fenvonia.directrent

import de.fenvonia.directrent.action.ShowDirectRentAction
import de.fenvonia.directrent.action.ShowRentAction

import org.koin.core.module.Module
import org.koin.dsl.module

object DirectRentModule : () -> Module {
    /**
     * ShowRentAction is one shared object, while each request for the fragment gets a new
     * instance.
     */
    override fun invoke(): Module = module {
        single<ShowRentAction> { ShowDirectRentAction }
        factory { DirectRentFragment() }
    }
}
