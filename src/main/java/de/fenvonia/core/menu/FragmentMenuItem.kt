/*
 * Menu item that supplies a BasePhoneFragment, given a ComponentCallbacks instance.
 */
package de.fenvonia.core.menu

import android.content.ComponentCallbacks
import de.fenvonia.core.fragments.BasePhoneFragment

interface FragmentMenuItem : MenuItem {
    fun getFragment(callback: ComponentCallbacks): BasePhoneFragment
}
