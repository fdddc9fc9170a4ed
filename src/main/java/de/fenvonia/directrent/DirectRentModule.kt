package de.fenvonia.directrent

import org.koin.core.module.Module
import org.koin.dsl.module

object DirectRentModule : () -> Module {
    /**
     * Each request for the fragment gets a new instance. The Rent button's ShowRentAction is
     * defined in CameraRentModule, whose camera screen hands on to direct rent.
     */
    override fun invoke(): Module = module {
        factory { DirectRentFragment() }
    }
}
