/*
 * Adds lazily resolved in-app dialog providers to the base application contract.
 */
package de.fenvonia.navigation

import de.fenvonia.core.application.IBaseApplication
import de.fenvonia.core.fragments.provider.IDialogFragmentProvider

interface INavigationApplication : IBaseApplication {

    val inAppDialogProviders: Array<Lazy<IDialogFragmentProvider>>
}
