/*
 * Always answers false, so no confirmation dialog is requested on back.
 */
package de.fenvonia.core.navigation.strategy.onback

class ShouldGoBackStrategy : OnBackStrategy {
    override fun shouldShowConfirmDialog(): Boolean = false
}
