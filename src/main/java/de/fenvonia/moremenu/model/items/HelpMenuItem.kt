/*
 * Main menu entry with the help icon and help title; getFragment returns a new HelpFragment on
 * each call and does not use the injectionPoint argument.
 */
package de.fenvonia.moremenu.model.items

import android.content.ComponentCallbacks
import de.fenvonia.core.fragments.BasePhoneFragment
import de.fenvonia.core.menu.AbstractMainMenuItem
import de.fenvonia.core.menu.FragmentMenuItem
import de.fenvonia.moremenu.R
import de.fenvonia.moremenu.fragments.HelpFragment

class HelpMenuItem : AbstractMainMenuItem(R.drawable.ic_help), FragmentMenuItem {

	override fun getTitleText(): Int = R.string.navigation_help

	override fun getFragment(injectionPoint: ComponentCallbacks): BasePhoneFragment =
		HelpFragment()
}
