/*
 * Registers the core services with Koin, split into singletons shared app-wide and factories that
 * hand each caller a new instance. Definitions that call get() resolve their constructor arguments
 * by type from the loaded modules, and those using androidContext() need the Android context
 * supplied when Koin starts.
 */
package de.fenvonia.core

import de.fenvonia.core.application.FeatureToggle
import de.fenvonia.core.coroutine.RepeatableCoroutine
import de.fenvonia.core.coroutine.UpdateIntervalCalculator
import de.fenvonia.core.fragments.AuthorizationRequiredDialogFragment
import de.fenvonia.core.location.ILocationProvider
import de.fenvonia.core.location.LocationProvider
import de.fenvonia.core.navigation.outbound.OutboundNavigation
import de.fenvonia.core.navigation.outbound.OutboundNavigationProvider
import de.fenvonia.core.permission.PermissionUtil
import de.fenvonia.core.permission.PermissionUtilImpl
import de.fenvonia.core.time.RealTimeUtil
import de.fenvonia.core.time.RealTimeUtilImpl
import de.fenvonia.core.util.DateUtils
import de.fenvonia.core.views.dialog.state.DialogStateMachine
import de.fenvonia.core.views.dialog.state.DialogStateMachineImpl
import kotlinx.coroutines.Dispatchers
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Implemented as a function type, so each invoke() builds a new Module instead of reusing one.
 */
object CoreModule : () -> Module {
    override fun invoke(): Module = module {
        // Factory, so every lookup gets its own fragment instance.
        factory { AuthorizationRequiredDialogFragment() }
        single<ILocationProvider> { LocationProvider(androidContext()) }
        single { DateUtils(get()) }
        single<RealTimeUtil> { RealTimeUtilImpl() }
        // Both constructor arguments are resolved by type at first lookup.
        single<OutboundNavigation> { OutboundNavigationProvider(get(), get()) }
        // Factory, so each consumer drives its own state machine instance.
        factory<DialogStateMachine> { DialogStateMachineImpl() }
        single<PermissionUtil> { PermissionUtilImpl() }
        single { FeatureToggle(androidContext()) }
        single { UpdateIntervalCalculator() }
        // Constructed with the Main dispatcher, so repeated work resumes on the UI thread. A
        // factory: each poller runs its own loop, since start() is ignored while a loop runs.
        factory { RepeatableCoroutine(get(), Dispatchers.Main) }
    }
}
