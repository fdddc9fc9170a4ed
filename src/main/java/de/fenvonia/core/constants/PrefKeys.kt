/*
 * Preference keys; BaseApplication reads the theme under THEME_TYPE's name.
 */
package de.fenvonia.core.constants

enum class PrefKeys {
    MAP_TYPE,
    APP_MODE_CHOICE,
    THEME_TYPE,
    ANALYTIC_SETTINGS_KEY,
    TUTORIAL_SRHH_2019_KEY,
    TUTORIAL_SRHH_2020_KEY,
    SECRET_SETTINGS
}
