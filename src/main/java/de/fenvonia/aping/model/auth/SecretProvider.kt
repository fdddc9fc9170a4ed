package de.fenvonia.aping.model.auth

import android.content.Context
import de.fenvonia.aping.R
import de.fenvonia.aping.util.AppMode
import de.fenvonia.aping.util.AppModeProvider

/**
 * The Secret provider for the Secret key for the Keycloak authentication service
 * to be able to distinguish between differing environments
 *
 * DO NOT SAVE the secret in a variable
 *
 */
class SecretProvider(
    val appModeProvider: AppModeProvider,
    val context: Context
) {
    /**
     * Any mode other than DEMO or INT, including new modes, gets the production secret.
     */
    fun getSecret(): String {
        val secretRes: Int = when(appModeProvider.getCurrentAppMode()) {
            AppMode.DEMO -> R.string.aping_secret_demo
            AppMode.INT -> R.string.aping_secret_int
            else -> R.string.aping_secret_prod
        }
        // The secret is read from resources on each call instead of being kept in a field.
        return context.getString(secretRes)
    }
}
