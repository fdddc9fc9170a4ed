package de.fenvonia.aping.model.search.rentalobject

import java.util.Locale

enum class LockType(val typeName: String) {
    NILS("nils"),
    JIMI("jimi");

    companion object {
        /**
         * Returns the value with the given string if it exists, otherwise returns the default value
         * JIMI, if no correct value could be found
         */
        fun defaultableValueOf(string: String?): LockType? {
            // Null or unknown input, such as "other", returns JIMI, so the result is never null.
            val lowerCase = if (string != null) string.lowercase(Locale.getDefault()) else null
            return when (lowerCase) {
                NILS.typeName -> NILS
                JIMI.typeName -> JIMI
                else -> JIMI
            }
        }
    }
}
