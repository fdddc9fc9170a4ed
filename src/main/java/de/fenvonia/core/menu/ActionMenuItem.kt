/*
 * Menu item that performs its action given the navigation activity.
 */
package de.fenvonia.core.menu

import de.fenvonia.core.navigation.INavigationActivity

interface ActionMenuItem : MenuItem {
    fun performAction(navigationActivity: INavigationActivity)
}
