package de.fenvonia.moremenu.model

import de.fenvonia.aping.model.auth.AuthDataValues
import de.fenvonia.moremenu.R

/**
 * Login state is read on every call, never cached, so it reflects the current auth data.
 */
abstract class AbstractMenuViewModel(private val authDataValues: AuthDataValues) {
    val currentGreetingRes: Int = R.string.menu_more_greeting

    fun isUserLoggedIn(): Boolean {
        return authDataValues.isUserLoggedIn()
    }
}
