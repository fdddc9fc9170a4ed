/*
 * Wraps permission names with array-content equality, hashing and printing instead of reference
 * semantics.
 */
package de.fenvonia.core.eventbus

class PermissionEvent(private val permissions: Array<out String>) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Element order counts, so the same names reordered are unequal.
        return (other as? PermissionEvent)?.let {
            it.permissions.contentEquals(permissions)
        } ?: false
    }

    override fun hashCode() = permissions.contentHashCode()

    override fun toString() = "PermissionEvent(permissions=" + permissions.contentToString() + ")"
}
