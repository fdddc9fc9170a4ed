/*
 * Decides whether a back press should first show a confirmation dialog.
 */
package de.fenvonia.core.navigation.strategy.onback

interface OnBackStrategy {
    fun shouldShowConfirmDialog(): Boolean
}
