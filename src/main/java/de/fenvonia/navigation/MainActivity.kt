package de.fenvonia.navigation

/**
 * The launcher activity, named in the manifest.
 */
internal class MainActivity : BaseNavigationActivity()
