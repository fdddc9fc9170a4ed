/*
 * Names the three startup stages: fragments, dialogs and completed.
 */
package de.fenvonia.navigation.startup

internal enum class StrategyType {
    Fragments,
    Dialogs,
    Completed
}
