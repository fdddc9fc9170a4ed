/*
 * Footer menu entry with the privacy title; getFragment returns a new PrivacyFragment on each call
 * and does not use the injectionPoint argument.
 */
package de.fenvonia.moremenu.model.items

import android.content.ComponentCallbacks
import de.fenvonia.core.fragments.BasePhoneFragment
import de.fenvonia.core.menu.AbstractFooterMenuItem
import de.fenvonia.core.menu.FragmentMenuItem
import de.fenvonia.moremenu.R
import de.fenvonia.moremenu.fragments.PrivacyFragment

class PrivacyMenuItem : AbstractFooterMenuItem(), FragmentMenuItem {

	override fun getTitleText(): Int = R.string.navigation_privacy

	override fun getFragment(injectionPoint: ComponentCallbacks): BasePhoneFragment =
		PrivacyFragment()
}
