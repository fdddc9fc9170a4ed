/*
 * Supplies a Koin module for the splash screen: a new fragment per request and one shared event
 * bus.
 */
package de.fenvonia.onboarding

import de.fenvonia.core.eventbus.SplashScreenBus
import de.fenvonia.onboarding.splashscreen.SplashScreenFragment
import org.koin.core.module.Module
import org.koin.dsl.module

object SplashScreenModule : () -> Module {
    override fun invoke(): Module = module {
        factory { SplashScreenFragment() }
        single { SplashScreenBus() }
    }
}
