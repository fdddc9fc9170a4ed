/*
 * Opens the contact page under the contact title and returns "contact" as its tracking name.
 */
package de.fenvonia.moremenu.fragments

import de.fenvonia.moremenu.R

class ContactFragment : AbstractWebViewFragment(
    titleResource = R.string.navigation_contact,
    baseUrlResource = R.string.contact_url
) {
    override fun getTrackingName(): String {
        return "contact"
    }
}
