/*
 * Footer menu entry with the imprint title; getFragment returns a new ImprintFragment on each call
 * and does not use the injectionPoint argument.
 */
package de.fenvonia.moremenu.model.items

import android.content.ComponentCallbacks
import de.fenvonia.core.fragments.BasePhoneFragment
import de.fenvonia.core.menu.AbstractFooterMenuItem
import de.fenvonia.core.menu.FragmentMenuItem
import de.fenvonia.moremenu.R
import de.fenvonia.moremenu.fragments.ImprintFragment

class ImprintMenuItem : AbstractFooterMenuItem(), FragmentMenuItem {

	override fun getTitleText(): Int = R.string.navigation_imprint

	override fun getFragment(injectionPoint: ComponentCallbacks): BasePhoneFragment =
		ImprintFragment()
}
