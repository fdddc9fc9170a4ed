/*
 * Footer menu item that also carries a mutable Int icon.
 */
package de.fenvonia.core.menu

abstract class AbstractMainMenuItem(var icon: Int) : AbstractFooterMenuItem()
