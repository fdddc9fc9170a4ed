package de.fenvonia.aping.model.auth

import android.content.SharedPreferences

/**
 * The credentials that the earlier app left in its own preferences file, read once for the
 * account migration.
 */
class LegacySecureStorage(private val preferences: SharedPreferences) {

    /**
     * Empty when the earlier app stored no user.
     */
    val username: String
        get() = preferences.getString(USERNAME_KEY, null) ?: ""

    /**
     * alias is the preference key; defaultValue comes back when it is absent.
     */
    fun retrieve(alias: String, defaultValue: String?): String? = preferences.getString(alias, defaultValue)

    /**
     * Removes everything the earlier app stored, so no migration is offered again.
     */
    fun clearOldData() {
        // apply writes to disk in the background, but reads through this preferences object see
        // the cleared state at once.
        preferences.edit().clear().apply()
    }

    companion object {
        /**
         * Must equal the key the earlier app stored the user under.
         */
        private const val USERNAME_KEY = "username"
    }
}
