/*
 * Opens the privacy page under the privacy title and returns "privacy" as its tracking name.
 */
package de.fenvonia.moremenu.fragments

import de.fenvonia.moremenu.R

class PrivacyFragment : AbstractWebViewFragment(
    titleResource = R.string.navigation_privacy,
    baseUrlResource = R.string.privacy_url
) {

    override fun getTrackingName(): String {
        return "privacy"
    }
}
