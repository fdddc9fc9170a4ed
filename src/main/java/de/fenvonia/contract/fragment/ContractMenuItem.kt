/*
 * Adds the contract screen to the main menu with its icon and title; getFragment resolves
 * ContractFragment from the injection point's default Koin scope.
 */
package de.fenvonia.contract.fragment

import android.content.ComponentCallbacks

import de.fenvonia.contract.R
import de.fenvonia.core.fragments.BasePhoneFragment
import de.fenvonia.core.menu.AbstractMainMenuItem
import de.fenvonia.core.menu.FragmentMenuItem

import org.koin.android.ext.android.getDefaultScope

class ContractMenuItem : AbstractMainMenuItem(R.drawable.ic_contract), FragmentMenuItem {
    override fun getTitleText() = R.string.navigation_contract

    override fun getFragment(injectionPoint: ComponentCallbacks): BasePhoneFragment = injectionPoint.getDefaultScope().get<ContractFragment>()
}
