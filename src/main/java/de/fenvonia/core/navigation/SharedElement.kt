/*
 * Pairs a view with a tag string, as passed to showFragment.
 */
package de.fenvonia.core.navigation

import android.view.View

data class SharedElement(val view: View, val tag: String)
