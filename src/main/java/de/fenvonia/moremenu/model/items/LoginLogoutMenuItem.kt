/*
 * Main menu entry that acts as login or logout, depending on the auth state when the item is
 * constructed. It picks one delegate once, then forwards its icon, title and action to that
 * delegate, so an existing item does not switch if the user later logs in or out.
 */
package de.fenvonia.moremenu.model.items

import androidx.annotation.StringRes
import de.fenvonia.aping.model.auth.AuthDataValues
import de.fenvonia.core.menu.AbstractMainMenuItem
import de.fenvonia.core.menu.ActionMenuItem
import de.fenvonia.core.navigation.INavigationActivity
import de.fenvonia.moremenu.R
import de.fenvonia.moremenu.model.items.delegate.ILoginLogoutDelegate
import de.fenvonia.moremenu.model.items.delegate.LoginDelegate
import de.fenvonia.moremenu.model.items.delegate.LogoutDelegate
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class LoginLogoutMenuItem : AbstractMainMenuItem(R.drawable.ic_logout), ActionMenuItem,
	KoinComponent {

	/**
	 * Resolved through Koin at construction; reflecting a changed login state needs a newly built
	 * item.
	 */
	private val menuItemDelegate: ILoginLogoutDelegate =
		if (get<AuthDataValues>().isUserLoggedIn()) LogoutDelegate() else LoginDelegate()

	init {
		// Runs after the superclass constructor, so it replaces the logout icon passed there; a
		// logged-out user sees the login icon.
		icon = menuItemDelegate.getIcon()
	}

	@StringRes
	override fun getTitleText(): Int {
		return menuItemDelegate.getTitleText()
	}

	override fun performAction(navigationReference: INavigationActivity) {
		menuItemDelegate.performAction(navigationReference)
	}
}
