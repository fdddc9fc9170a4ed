/*
 * Maps each action constant to a lowercase string; START is the only one.
 */
package de.fenvonia.aping.model.booking

enum class ActionType(val type: String) {
    START("start"),
}
