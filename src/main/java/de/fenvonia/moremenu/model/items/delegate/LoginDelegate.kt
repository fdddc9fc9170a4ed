/*
 * Delegate chosen while no user is logged in: it supplies the login icon and login title, and its
 * action only asks the navigation activity to show onboarding.
 */
package de.fenvonia.moremenu.model.items.delegate

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.fenvonia.core.navigation.INavigationActivity
import de.fenvonia.moremenu.R

class LoginDelegate : ILoginLogoutDelegate {

	@DrawableRes
	override fun getIcon(): Int {
		return R.drawable.ic_login
	}

	@StringRes
	override fun getTitleText(): Int {
		return R.string.login
	}

	override fun performAction(navigationReference: INavigationActivity) {
		navigationReference.showOnboarding()
	}
}
