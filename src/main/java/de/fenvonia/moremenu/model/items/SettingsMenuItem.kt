/*
 * Main menu entry with the settings icon and settings title. Its fragment is not constructed here
 * but obtained from the Koin default scope of the given injection point. That scope must therefore
 * be able to provide a SettingsFragment.
 */
package de.fenvonia.moremenu.model.items

import android.content.ComponentCallbacks
import de.fenvonia.core.fragments.BasePhoneFragment
import de.fenvonia.core.menu.AbstractMainMenuItem
import de.fenvonia.core.menu.FragmentMenuItem
import de.fenvonia.moremenu.R
import de.fenvonia.setting.SettingsFragment
import org.koin.android.ext.android.getDefaultScope

class SettingsMenuItem : AbstractMainMenuItem(R.drawable.ic_settings), FragmentMenuItem {

	override fun getTitleText(): Int {
		return R.string.navigation_settings
	}

	/**
	 * Resolves the settings fragment from the default scope of the injection point.
	 */
	override fun getFragment(injectionPoint: ComponentCallbacks): BasePhoneFragment =
		injectionPoint.getDefaultScope().get<SettingsFragment>()
}
