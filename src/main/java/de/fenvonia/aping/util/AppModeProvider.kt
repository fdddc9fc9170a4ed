/*
 * Decides the active app mode by reading a stored ordinal from shared preferences. If nothing is
 * stored, or the stored mode is not in the allowed list configured in resources, it falls back to
 * a default that is also configured in resources. The default and the allowed list are parsed
 * once, at construction, and a name that cannot be parsed becomes PRODUCTION with the error
 * logged. Every public getter re-reads preferences, so a changed choice takes effect on the next
 * call. The API mode and the base URL are both mapped from that current mode.
 */
package de.fenvonia.aping.util

import android.content.SharedPreferences
import android.content.res.Resources
import de.fenvonia.aping.apiclient.service.ApingMode
import de.fenvonia.aping.util.AppMode.DEMO
import de.fenvonia.aping.util.AppMode.INT
import de.fenvonia.aping.util.AppMode.PRODUCTION
import de.fenvonia.core.R
import de.fenvonia.core.constants.PrefKeys
import timber.log.Timber

class AppModeProvider(private val resources: Resources, private val preferences: SharedPreferences) {

    /**
     * Default [AppMode] as configured in resources.
     */
    private val defaultAppMode: AppMode = getAppModeFromString(resources.getString(R.string.default_appmode))
    /**
     * Allowed modes in resource order; a name that cannot be parsed shows up here as PRODUCTION.
     */
    private val wlAppModes: List<AppMode>


    /**Parses the [AppMode]s configured in resources*/
    init {
        val configuredModes = resources.getStringArray(R.array.app_modes)
        wlAppModes = configuredModes.map(::getAppModeFromString)
    }

    /**
     *  Returns the chosen [AppMode]. If it is not available, returns the default.
     */
    fun getCurrentAppMode(): AppMode {
        var mode = AppMode.values()[preferences.getInt(PrefKeys.APP_MODE_CHOICE.name,
                defaultAppMode.ordinal)]

        // For example, a stored DEMO with allowed modes [PRODUCTION, INT] returns the default
        // instead.
        if (wlAppModes.contains(mode).not()) {
            mode = defaultAppMode
        }
        return mode
    }

    fun getCurrentApingMode(): ApingMode {
        return when (getCurrentAppMode()) {
            PRODUCTION -> ApingMode.Prod
            INT -> ApingMode.Int
            DEMO -> ApingMode.Demo
        }
    }

    /**
     *  Returns API base URLs according to current [AppMode]
     */
    fun getCurrentApingModeBaseUrl(): String {
        return when (getCurrentAppMode()) {
            INT -> constructBaseUrl(R.string.base_url_int)
            DEMO -> constructBaseUrl(R.string.base_url_demo)
            PRODUCTION -> constructBaseUrl(R.string.base_url_prod)
        }
    }

    fun getWhiteLabelAppModes(): List<AppMode> = wlAppModes

    /**
     * Reads the current mode again to pick the matching per-mode string for the template.
     */
    private fun constructBaseUrl(resourceToUrl: Int): String {
        return when (getCurrentAppMode()) {
            // The per-mode resource string fills the format placeholder in the URL template.
            INT -> String.format(resources.getString(resourceToUrl), resources.getString(R.string.hyperloop_secret_int))
            DEMO -> String.format(resources.getString(resourceToUrl), resources.getString(R.string.hyperloop_secret_demo))
            PRODUCTION -> String.format(resources.getString(resourceToUrl), resources.getString(R.string.hyperloop_secret_prod))
        }
    }

    private fun getAppModeFromString(modeName: String): AppMode {
        return try {
            AppMode.valueOf(modeName)
        } catch (e: IllegalArgumentException) {
            Timber.e(e)
            PRODUCTION
        }
    }


}
