package de.fenvonia.navigation

/**
 * The app's Application, named in the manifest.
 */
class MainApplication : BaseNavigationApplication()
