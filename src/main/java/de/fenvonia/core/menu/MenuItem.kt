package de.fenvonia.core.menu

/** Represents an item of any type on the menu */
interface MenuItem
