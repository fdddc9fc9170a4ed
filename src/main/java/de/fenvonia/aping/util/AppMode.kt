/*
 * Preferences store these modes by ordinal, so their order matters.
 */
package de.fenvonia.aping.util

enum class AppMode {
    PRODUCTION,
    INT,
    DEMO
}
