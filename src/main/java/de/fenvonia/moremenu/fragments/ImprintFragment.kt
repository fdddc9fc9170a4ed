/*
 * Opens the imprint page under the imprint title and returns "imprint" as its tracking name.
 */
package de.fenvonia.moremenu.fragments

import de.fenvonia.moremenu.R

class ImprintFragment : AbstractWebViewFragment(
    titleResource = R.string.navigation_imprint,
    baseUrlResource = R.string.imprint_url
) {
    override fun getTrackingName(): String {
        return "imprint"
    }
}
