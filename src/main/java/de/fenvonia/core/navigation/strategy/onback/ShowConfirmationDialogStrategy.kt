/*
 * Always answers true, so a confirmation dialog is requested on back.
 */
package de.fenvonia.core.navigation.strategy.onback

class ShowConfirmationDialogStrategy : OnBackStrategy {
    override fun shouldShowConfirmDialog(): Boolean = true
}
