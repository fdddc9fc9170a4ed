/*
 * Koin module factory that binds TrackingController as one shared instance, the no-op
 * StubTrackingController, so tracking calls go nowhere.
 */
package de.fenvonia.tracking

import org.koin.core.module.Module
import org.koin.dsl.module

object TrackingModule : Function0<Module> {

    override fun invoke(): Module {
        return module {
            single<TrackingController> { StubTrackingController }
        }
    }
}
