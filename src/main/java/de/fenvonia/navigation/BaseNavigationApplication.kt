/*
 * Assembles the Koin configuration for an application that navigates with fragments, building on
 * BaseApplication. The startup list holds only the splash-screen module. The main list comes from
 * getDefinitionModules, which draws on getModuleDefinitions, and that method appends the feature
 * module factories after the superclass's own. onCreate runs the superclass setup before
 * loadRemainingModules. The dialog provider getter builds a new array on every read, and each Koin
 * lookup inside it waits until its Lazy value is first read.
 */
package de.fenvonia.navigation

import de.fenvonia.aping.ApingModule
import de.fenvonia.aping.ApingNetworkModule
import de.fenvonia.bookings.BookingsModule
import de.fenvonia.camerarent.CameraRentModule
import de.fenvonia.contract.ContractModule
import de.fenvonia.contract.dialog.ContractDialogFragmentProvider
import de.fenvonia.core.application.BaseApplication
import de.fenvonia.core.fragments.provider.IDialogFragmentProvider
import de.fenvonia.core.location.LocationPermissionsProvider
import de.fenvonia.core.location.LocationPermissionsRationaleProvider
import de.fenvonia.damages.DamagesModule
import de.fenvonia.directrent.DirectRentModule
import de.fenvonia.migration.MigrationModule
import de.fenvonia.moremenu.MoreMenuModule
import de.fenvonia.onboarding.OnBoardingModule
import de.fenvonia.onboarding.SplashScreenModule
import de.fenvonia.search.LocationModule
import de.fenvonia.search.SearchModule
import de.fenvonia.setting.SettingsModule
import de.fenvonia.tutorial.TutorialModule
import org.koin.android.ext.android.inject
import org.koin.core.module.Module

/**
 * Base Application used for projects with fragment based navigation.
 * @see de.fenvonia.core.application.BaseApplication
 */
abstract class BaseNavigationApplication : BaseApplication(), INavigationApplication {

    override fun onCreate() {
        super.onCreate()
        // Runs after super.onCreate, so the remaining modules load only once the base setup has
        // finished.
        loadRemainingModules()
    }

    /**
     * Returns list of koin definition modules on startup.
     */
    override fun getStartupKoinModules(): List<Module> =
        listOf(
            SplashScreenModule.invoke()
        )

    /**
     * Returns list of koin definition modules after startup.
     */
    override fun getMainKoinModules(): List<Module> =
        this.getDefinitionModules()


    /**
     * Extends the default list of koin definition modules.
     */
    override fun getModuleDefinitions(): List<() -> Module> =
        super.getModuleDefinitions() + listOf(
            AppModule,
            ApingModule,
            ApingNetworkModule,
            SearchModule,
            LocationModule,
            OnBoardingModule,
            DamagesModule,
            SettingsModule,
            MigrationModule,
            BookingsModule,
            MoreMenuModule,
            DirectRentModule,
            CameraRentModule,
            ContractModule,
            TutorialModule
        )

    /**
     * List of application wide in app message providers.
     */
    override val inAppDialogProviders: Array<Lazy<IDialogFragmentProvider>>
        get() = arrayOf(
            inject<LocationPermissionsRationaleProvider>(),
            inject<LocationPermissionsProvider>(),
            inject<ContractDialogFragmentProvider>(),
        )
}
