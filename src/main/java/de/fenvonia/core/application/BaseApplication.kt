/*
 * Starts Koin with the startup modules when the process is created, then applies the app font, the
 * saved theme and an Rx error handler. Subclasses supply a startup module list and a main module
 * list. loadRemainingModules adds the main list later and opens the view-model scope.
 * clearViewModels then replaces that scope with a fresh one under the same id.
 */
package de.fenvonia.core.application

import android.app.Application
import android.preference.PreferenceManager

import androidx.appcompat.app.AppCompatDelegate

import de.fenvonia.core.CoreModule
import de.fenvonia.core.R
import de.fenvonia.core.constants.PrefKeys
import de.fenvonia.core.constants.ThemeType
import de.fenvonia.core.eventbus.EventBusModule
import de.fenvonia.core.log.DebugLogging
import de.fenvonia.core.setupRxErrorHandler
import de.fenvonia.core.util.getSafeString
import de.fenvonia.core.util.setDefaultFont
import de.fenvonia.core.util.tryLog
import de.fenvonia.core.viewModelScopeId
import de.fenvonia.tracking.TrackingModule

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.fragment.koin.fragmentFactory
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.logger.Logger
import org.koin.core.module.Module

abstract class BaseApplication : Application(), IBaseApplication {

    private lateinit var koinApplication: KoinApplication

    override fun onCreate() {
        super.onCreate()

        // setupLogging runs before any module loads, so Koin's logger is already in place.
        // fragmentFactory lets fragments be built through Koin.
        koinApplication = startKoin {
            logger(setupLogging())
            androidContext(this@BaseApplication)
            fragmentFactory()

            modules(getStartupKoinModules())
        }

        setupFontOverride()
        setupTheme()
        setupRxErrorHandler()
    }

    /**
     * Closes the scope and recreates it with the same id and qualifier, so view models resolved
     * from it afterwards are new instances.
     */
    override fun clearViewModels() {
        koinApplication.koin.getScope(viewModelScopeId.value).close()
        koinApplication.koin.createScope(
            viewModelScopeId.value,
            viewModelScopeId
        )
    }

    open fun loadRemainingModules() {
        koinApplication.modules(getMainKoinModules())
        openViewModelScope()
    }

    private fun openViewModelScope() {
        tryLog { koinApplication.koin.createScope(viewModelScopeId.value, viewModelScopeId) }
    }

    /**
     * Calls each definition factory in list order to build its Module.
     */
    protected fun getDefinitionModules(): List<Module> {
        return getModuleDefinitions()
            .map { it.invoke() }
    }

    open fun getModuleDefinitions(): List<() -> Module> {
        return listOf(
            CoreModule,
            TrackingModule,
            EventBusModule
        )
    }

    abstract fun getMainKoinModules(): List<Module>

    abstract fun getStartupKoinModules(): List<Module>

    private fun setupFontOverride() {
        val appFont = R.font.app_font
        setDefaultFont("DEFAULT", appFont)
        setDefaultFont("DEFAULT_BOLD", appFont)
    }

    private fun setupTheme() {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)

        // The saved name is turned back into a constant with valueOf and defaults to AUTOMATIC. A
        // stored name that matches no constant makes valueOf throw.
        val themeTypeStr = sharedPrefs.getSafeString(PrefKeys.THEME_TYPE.name, ThemeType.AUTOMATIC.name)
        val themeType = ThemeType.valueOf(themeTypeStr)

        AppCompatDelegate.setDefaultNightMode(themeType.appCompatMode)
    }

    open fun setupLogging(): Logger {
        DebugLogging.setupTimber()
        return DebugLogging.getKoinLogger()
    }
}
