/*
 * Builds the more-menu entries: a top spacer, three general entries, a bottom spacer and four
 * legal and contact entries. For a logged-in user, credit, a middle spacer and contract entries go
 * right after the top spacer. Since itemList is a getter, the list and the login check are rebuilt
 * on every read, so it follows the current login state. The background image id is fixed.
 */
package de.fenvonia.moremenu

import de.fenvonia.aping.model.auth.AuthDataValues
import de.fenvonia.contract.credit.CreditMenuItem
import de.fenvonia.contract.fragment.ContractMenuItem
import de.fenvonia.core.menu.MenuItem
import de.fenvonia.core.menu.SpacerMenuItem
import de.fenvonia.moremenu.model.AbstractMenuViewModel
import de.fenvonia.moremenu.model.items.ContactMenuItem
import de.fenvonia.moremenu.model.items.HelpMenuItem
import de.fenvonia.moremenu.model.items.ImprintMenuItem
import de.fenvonia.moremenu.model.items.LoginLogoutMenuItem
import de.fenvonia.moremenu.model.items.PrivacyMenuItem
import de.fenvonia.moremenu.model.items.SettingsMenuItem
import de.fenvonia.moremenu.model.items.TermsAndConditionMenuItem

class WhiteLabelMenuViewModel(
    private val authDataValues: AuthDataValues
) : AbstractMenuViewModel(authDataValues)
{
    /**
     * Returns 9 items when logged out and 12 when logged in.
     */
    override val itemList: List<MenuItem>
        get() = listOf<MenuItem>(
            SpacerMenuItem(R.dimen.margin_menu_more_items_top),
            HelpMenuItem(),
            SettingsMenuItem(),
            LoginLogoutMenuItem(),
            SpacerMenuItem(R.dimen.margin_menu_more_items_bottom),
            TermsAndConditionMenuItem(),
            PrivacyMenuItem(),
            ContactMenuItem(),
            ImprintMenuItem()
        ).let {
            // Logged-in users also get the credit and contract entries right after the top spacer
            if (authDataValues.isUserLoggedIn())
            {
                // Inserting at index 1 gives the order top spacer, credit, middle spacer,
                // contract, then help and the rest.
                it.toMutableList().apply {
                    addAll(
                        1, listOf(
                            CreditMenuItem(),
                            SpacerMenuItem(R.dimen.margin_menu_more_items_middle),
                            ContractMenuItem()
                        )
                    )
                }
            }
            else
            {
                // When logged out, the base list is returned as it was built, with nothing added.
                it
            }
        }


    override fun getBackgroundImageId(): Int {
        return (R.drawable.bg_more_menu)
    }
}
