/*
 * Builds the Koin module that wires the search screen: its fragment, view model, map layers and
 * supporting services. Because createdAtStart is false, the singletons are built lazily on first
 * lookup, while the two map layers are factories and are created fresh for each request. Each
 * get() is resolved by the parameter type it fills, from this module or another loaded one.
 */
package de.fenvonia.search

import de.fenvonia.bookings.view.BookingCardTimer
import de.fenvonia.core.ReloadableModule
import de.fenvonia.search.autocomplete.IAutoCompleteFacade
import de.fenvonia.search.autocomplete.google.GoogleAutoCompleteFacade
import de.fenvonia.search.map.IMapProvider
import de.fenvonia.search.map.googlemap.GoogleMapProvider
import de.fenvonia.search.map.googlemap.GoogleMarkerProvider
import de.fenvonia.search.map.googlemap.cluster.ResourcesCompatWrapper
import de.fenvonia.search.map.googlemap.listener.CameraMoveListener
import de.fenvonia.search.map.overlay.AreaCache
import de.fenvonia.search.map.overlay.AreaFactory
import de.fenvonia.search.map.overlay.AreaMapLayer
import de.fenvonia.search.map.overlay.AreaMapper
import de.fenvonia.search.map.overlay.OperationAreaEvaluator
import de.fenvonia.search.precheck.BusinessZoneCheck
import de.fenvonia.search.util.LiveNetworkCallbackSetup
import de.fenvonia.search.util.NetworkCallbackSetup
import de.fenvonia.search.util.SearchErrorBus

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.fragment.dsl.fragment
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object SearchModule : ReloadableModule() {
    override fun invoke(): Module = module(createdAtStart = false) {
        fragment { SearchFragment() }

        single { AreaCache(androidContext().resources, get()) }

        single { OperationAreaEvaluator() }

        single { AreaMapper() }

        single { CameraMoveListener(get(), get()) }

        single { BusinessZoneCheck(androidContext().resources, get()) }

        factory { CallaBikeMapLayer(androidContext(), 0, get(), get()) }
        factory {
            AreaMapLayer(
                get(), 1, get(), get(), get(), get(), get()
            )
        }

        // The context plus eleven get() calls must match SearchViewModel's constructor, because
        // Koin infers each dependency from the parameter type at that position; adding or removing
        // a parameter means changing the get() calls here.
        viewModel { SearchViewModel(androidContext(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }

        single { SearchErrorBus() }

        // Registered under the interface type only, so callers must ask for IMapProvider; asking
        // for GoogleMapProvider itself finds no definition.
        single<IMapProvider> { GoogleMapProvider(androidContext()) }

        single { GoogleMarkerProvider() }

        single { AreaFactory() }

        single<IAutoCompleteFacade> { GoogleAutoCompleteFacade(androidContext()) }

        single { ResourcesCompatWrapper() }

        single<NetworkCallbackSetup> { LiveNetworkCallbackSetup(androidContext()) }

        single { BookingCardTimer() }
    }
}
