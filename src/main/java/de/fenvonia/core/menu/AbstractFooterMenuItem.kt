/*
 * Menu item whose title text is given as an Int by getTitleText.
 */
package de.fenvonia.core.menu

abstract class AbstractFooterMenuItem : MenuItem {
    abstract fun getTitleText(): Int
}
