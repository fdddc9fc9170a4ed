/*
 * Opens the help page under the help title and returns "help" as its tracking name.
 */
package de.fenvonia.moremenu.fragments

import de.fenvonia.moremenu.R

class HelpFragment: AbstractWebViewFragment(
    titleResource = R.string.navigation_help,
    baseUrlResource = R.string.help_url
) {
    override fun getTrackingName(): String {
        return "help"
    }
}
