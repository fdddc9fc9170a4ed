package de.fenvonia.moremenu.model.items.delegate

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.fenvonia.core.navigation.INavigationActivity

/**
 * Supplies icon, title and action for one login state, so the menu item can switch behaviour
 * without branching.
 */
interface ILoginLogoutDelegate {

	/**
	 * returns the corresponding icon for the current menu element
	 */
	@DrawableRes
	fun getIcon(): Int

	/**
	 * get the correct menu element's title.
	 */
	@StringRes
	fun getTitleText(): Int

	/**
	 * performs the option selected action
	 */
	fun performAction(navigationReference: INavigationActivity)
}
