package de.fenvonia.moremenu.model

import androidx.annotation.DrawableRes
import de.fenvonia.aping.model.auth.AuthDataValues
import de.fenvonia.core.menu.MenuItem
import de.fenvonia.moremenu.R

/**
 * Login state is read on every call, never cached, so it reflects the current auth data.
 */
abstract class AbstractMenuViewModel(private val authDataValues: AuthDataValues) {
    val currentGreetingRes: Int = R.string.menu_more_greeting

    /**
     * The items of the menu list, in display order.
     */
    abstract val itemList: List<MenuItem>

    /**
     * The header image, a drawable resource id.
     */
    @DrawableRes
    abstract fun getBackgroundImageId(): Int

    fun isUserLoggedIn(): Boolean {
        return authDataValues.isUserLoggedIn()
    }
}
