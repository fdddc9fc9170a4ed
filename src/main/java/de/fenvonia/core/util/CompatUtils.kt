/*
 * Resolves color resources to packed color ints. The View, Fragment and Context versions all read
 * their own resources and delegate to the Resources version.
 */
package de.fenvonia.core.util

import android.content.Context
import android.content.res.Resources
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

@ColorInt
fun View.getColorCompat(@ColorRes colorRes: Int) = resources.getColorCompat(colorRes)

@ColorInt
fun Fragment.getColorCompat(@ColorRes colorRes: Int) = resources.getColorCompat(colorRes)

@ColorInt
fun Context.getColorCompat(@ColorRes colorRes: Int) = resources.getColorCompat(colorRes)

/**
 * The null theme argument means the color is resolved without applying any theme.
 */
@ColorInt
fun Resources.getColorCompat(@ColorRes colorRes: Int) = ResourcesCompat.getColor(this, colorRes, null)
