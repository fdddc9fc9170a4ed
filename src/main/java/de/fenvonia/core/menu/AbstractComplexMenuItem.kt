/*
 * Base for menu items that create their own view inside a parent and destroy it again.
 */
package de.fenvonia.core.menu

import android.view.ViewGroup

abstract class AbstractComplexMenuItem : MenuItem {
    abstract fun createView(parent: ViewGroup)

    abstract fun destroyView()
}
