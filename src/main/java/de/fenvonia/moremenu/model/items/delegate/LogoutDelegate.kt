/*
 * Delegate chosen while a user is logged in; its action shows a cancelable confirmation dialog
 * instead of logging out at once. Confirming records a "logout" tracking event, shows onboarding,
 * then sends the logout request with the current auth data, and both the result and any error are
 * discarded. The three dependencies are injected lazily by Koin, so they are first resolved inside
 * the button handler.
 */
package de.fenvonia.moremenu.model.items.delegate

import android.app.Activity
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import de.fenvonia.aping.apiclient.ApingDataProvider
import de.fenvonia.aping.error.ApingErrorSubscriber
import de.fenvonia.aping.model.auth.AuthDataValues
import de.fenvonia.core.eventbus.subscribeOnUi
import de.fenvonia.core.navigation.INavigationActivity
import de.fenvonia.core.util.getAlertDialogBuilder
import de.fenvonia.core.util.IFormattedMessage
import de.fenvonia.moremenu.R
import de.fenvonia.tracking.TrackingController
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LogoutDelegate : ILoginLogoutDelegate, KoinComponent {

	private val dataProvider by inject<ApingDataProvider>()
	private val authDataValues by inject<AuthDataValues>()
	private val trackingController by inject<TrackingController>()

	@DrawableRes
	override fun getIcon(): Int {
		return R.drawable.ic_logout
	}

	@StringRes
	override fun getTitleText(): Int {
		return R.string.navigation_logout
	}

	override fun performAction(navigationReference: INavigationActivity) {
		showLogoutDialog(navigationReference)
	}

	/**
	 * The cast to Activity means the INavigationActivity passed in must also be an Activity,
	 * otherwise a ClassCastException is thrown before any dialog appears.
	 */
	private fun showLogoutDialog(activity: INavigationActivity): AlertDialog =
		(activity as Activity).getAlertDialogBuilder()
			.setTitle(R.string.navigation_logout)
			.setMessage(R.string.logout_dialog_text)
			.setCancelable(true)
			.setPositiveButton(R.string.navigation_logout) { _, _ ->
				trackingController.trackEvent("logout")

				// go to onboarding screen
				activity.showOnboarding()

				// log out and catch error in case it happens
				dataProvider.logOut(authDataValues.tryOutAuthData()).subscribeOnUi(
					object : ApingErrorSubscriber<Unit>() {
						// Onboarding is already shown before the request finishes, so a failed
						// logout never reaches the user.
						override fun onErrorMessage(message: IFormattedMessage) {
							// ignore...
						}

						override fun onNext(unit: Unit) {
							// ignore...
						}
					})
			}
			.setNeutralButton(R.string.logout_dialog_negative) { dialogInterface, _ ->
				dialogInterface?.cancel()
			}
			.show()
}
