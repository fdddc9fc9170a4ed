/*
 * Navigation an activity offers: go to a fragment type with an optional Bundle, show a fragment
 * with an optional shared element, and show startup dialogs or onboarding.
 */
package de.fenvonia.core.navigation

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

interface INavigationActivity {
    fun navigateToFragment(type: NavigableFragmentType, bundle: Bundle? = null)

    fun showFragment(fragment: Fragment, sharedElement: SharedElement?)

    fun showStartupDialog(dialogFragment: DialogFragment)

    fun showOnboarding()
}
