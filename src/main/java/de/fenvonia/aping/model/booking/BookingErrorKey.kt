/*
 * Turns an error key string into a known case, or into an UnknownKey that keeps the raw string.
 * valueOf scans the sealed subclasses by reflection and returns the first singleton whose key is a
 * suffix of the input, so a prefixed key such as "booking.expired" still resolves to Expired.
 */
package de.fenvonia.aping.model.booking

sealed class BookingErrorKey {
    abstract val key: String?

    object NoKey : BookingErrorKey() {
        override val key = null
    }

    object LockDidNotOpen : BookingErrorKey() {
        override val key = "open-error"
    }

    object TooFarAway : BookingErrorKey() {
        override val key = "out-of-range"
    }

    object Unavailable : BookingErrorKey() {
        override val key = "unavailable"
    }

    object Expired : BookingErrorKey() {
        override val key = "expired"
    }

    object Unknown : BookingErrorKey() {
        override val key = "unknown"
    }

    object Duplicated : BookingErrorKey() {
        override val key = "duplicated"
    }

    data class UnknownKey(override val key: String?) : BookingErrorKey()

    companion object {
        // Picks the object subclass whose key the given value ends with.
        fun valueOf(key: String?): BookingErrorKey {
            // A null input maps to NoKey before any suffix check.
            if (key == null) return NoKey

            BookingErrorKey::class.sealedSubclasses.forEach {
                val objectInstance = it.objectInstance
                // UnknownKey is a class, so its null objectInstance skips it, and NoKey's null key
                // is compared as the text "null".
                if (objectInstance != null && key.endsWith(objectInstance.key.toString())) {
                    return objectInstance
                }
            }

            return UnknownKey(key)
        }
    }
}
