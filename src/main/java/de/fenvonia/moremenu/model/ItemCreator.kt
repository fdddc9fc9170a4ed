/*
 * Converts fragment menu items to and from a plain Int, the ordinal of the private Items enum, so
 * an item can be stored as a number and rebuilt later. getAsInt maps each known item class to its
 * ordinal. getFromInt checks the range and creates a new item instance for a valid number. The
 * numbers depend on the order of the enum constants, so reordering or inserting constants changes
 * what stored values mean.
 */
package de.fenvonia.moremenu.model

import de.fenvonia.contract.credit.CreditMenuItem
import de.fenvonia.contract.fragment.ContractMenuItem
import de.fenvonia.core.menu.FragmentMenuItem
import de.fenvonia.moremenu.model.items.ContactMenuItem
import de.fenvonia.moremenu.model.items.HelpMenuItem
import de.fenvonia.moremenu.model.items.ImprintMenuItem
import de.fenvonia.moremenu.model.items.PrivacyMenuItem
import de.fenvonia.moremenu.model.items.SettingsMenuItem
import de.fenvonia.moremenu.model.items.TermsAndConditionMenuItem

object ItemCreator {

    /**
     * Encodes an item as the ordinal of Items; unknown item types and null map to None.
     */
    fun getAsInt(item: FragmentMenuItem?): Int =
            when (item) {
                is CreditMenuItem -> Items.Credit
                is ContractMenuItem -> Items.Contract

                is ContactMenuItem -> Items.Contact
                is TermsAndConditionMenuItem -> Items.TermsAndConditions
                is ImprintMenuItem -> Items.Imprint
                is PrivacyMenuItem -> Items.Privacy
                is SettingsMenuItem -> Items.Settings
                is HelpMenuItem -> Items.Help

                else -> Items.None
            }.ordinal

    fun getFromInt(i: Int): FragmentMenuItem? {
        // Values outside 0 to 8, such as -1 or 9, return null. Index 8 is None, which also returns
        // null through the else branch.
        return if(i < Items.values().size && i >= 0)  {
            when (Items.values()[i]) {
                Items.Credit -> CreditMenuItem()
                Items.Contract -> ContractMenuItem()

                Items.Contact -> ContactMenuItem()
                Items.TermsAndConditions -> TermsAndConditionMenuItem()
                Items.Imprint -> ImprintMenuItem()
                Items.Privacy -> PrivacyMenuItem()
                Items.Settings -> SettingsMenuItem()
                Items.Help -> HelpMenuItem()

                else -> null
            }
        } else {
            null
        }
    }

    private enum class Items {
        Credit, Contract, Contact, TermsAndConditions, Imprint, Privacy, Settings, Help, None
    }
}
