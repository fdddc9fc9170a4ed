/*
 * Opens the terms and conditions page under that title, using the shorter tracking name "terms".
 */
package de.fenvonia.moremenu.fragments

import de.fenvonia.moremenu.R

class TermsAndConditionFragment : AbstractWebViewFragment(
    titleResource = R.string.navigation_terms_and_conditions,
    baseUrlResource = R.string.terms_and_conditions_url
) {
    override fun getTrackingName(): String {
        return "terms"
    }
}
