/*
 * Open menu item that carries only an Int dimen value.
 */
package de.fenvonia.core.menu

open class SpacerMenuItem(val dimen: Int) : MenuItem
