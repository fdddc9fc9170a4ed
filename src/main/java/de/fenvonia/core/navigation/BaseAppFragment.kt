/*
 * Abstract fragment base that passes its layout resource on to BasePhoneFragment.
 */
package de.fenvonia.core.navigation

import androidx.annotation.LayoutRes
import de.fenvonia.core.fragments.BasePhoneFragment

abstract class BaseAppFragment(@LayoutRes layout: Int) : BasePhoneFragment(layout)
