package de.fenvonia.aping.model.auth

import android.content.Context
import de.fenvonia.aping.R
import org.koin.core.component.KoinComponent

/**
 * class used for holding information about app environment, allows to provide data used for any auth flow
 */
open class AuthDataValues(
    private val secureStorage: ISecureStorage,
    private val context: Context,
    private val secretProvider: SecretProvider,
) : KoinComponent {

    /**
     * These keys are the aliases under which ISecureStorage keeps the encrypted credentials.
     */
    private val usernameKey: String = "USERNAME"
    private val passwordKey: String = "PASSWORD"
    private val clientId: String = context.getString(R.string.keycloak_client_id)
    /**
     * Cached login state: null means not yet checked, and the first check reads storage.
     */
    private var hasLoginData: Boolean? = null

    /** gets data needed for initial authorization data */
    fun getSavedData(): AuthData {
        val username = secureStorage.retrieve(usernameKey)
        val password = secureStorage.retrieve(passwordKey)
        // Both values must decrypt to non-null; a missing or unreadable one falls back to the
        // anonymous flow.
        hasLoginData = (username != null && password != null)
        return if (hasLoginData == true) {
            // The non-null assertions hold because hasLoginData is true only when both are
            // non-null.
            loginAuthData(username!!, password!!)
        } else {
            tryOutAuthData()
        }
    }

    /**
     * provides data for authorization, not registered user - password used from xml resources
     */
    fun tryOutAuthData(): AuthData =
        AuthData(
            grantType = "client_credentials",
            clientId = clientId,
            clientSecret = secretProvider.getSecret(),
            username = "",
            password = ""
        )

    /** provides data for users having login data */
    fun loginAuthData(username: String, password: String): AuthData =
        AuthData(
            grantType = "password",
            clientId = clientId,
            clientSecret = secretProvider.getSecret(),
            username = username,
            password = password
        )

    //Checks if necessary to use a registered user
    open fun isUserLoggedIn(): Boolean {
        // Only presence of the keys is checked here, not whether they decrypt, so this can be true
        // while getSavedData falls back.
        if (hasLoginData == null) {
            hasLoginData = (secureStorage.contains(usernameKey) && secureStorage.contains(passwordKey))
        }
        return hasLoginData == true
    }

    // Deletes stored username and password
    fun deleteCredentials() {
        // The cache is set after removal so later isUserLoggedIn calls skip storage.
        secureStorage.remove(usernameKey)
        secureStorage.remove(passwordKey)
        hasLoginData = false
    }

    // Stores username and password
    fun saveCredentials(username: String, password: String) {
        // The cache is set to true even if encryption failed inside storage.
        secureStorage.store(usernameKey, username)
        secureStorage.store(passwordKey, password)
        hasLoginData = true
    }

    fun getUserEmail(): String {
        // Returns an empty string when nothing is stored or decryption fails.
        return secureStorage.retrieve(usernameKey) ?: ""
    }
}
