package de.fenvonia.aping.model.search.rentalobject

import java.util.Locale

enum class RentalObjectType(val typeName: String) {
    CARGOPEDELEC("cargopedelec"),
    CARGOBIKE("cargobike"),
    PEDELEC("pedelec"),
    BIKE("bike");

    val isCargo: Boolean
        get() = this == CARGOPEDELEC || this == CARGOBIKE

    fun hasBattery(): Boolean {
        return this == CARGOPEDELEC || this == PEDELEC
    }

    companion object {
        /**
         * Returns the value with the given string if it exists, otherwise returns the default value
         * BIKE, if no correct value could be found
         */
        fun defaultableValueOf(string: String?): RentalObjectType {
            // Lowercasing with the default locale means input that lowercases differently under
            // some locales falls through to BIKE.
            val lowerCase = if (string != null) string.lowercase(Locale.getDefault()) else null
            return when (lowerCase) {
                PEDELEC.typeName -> PEDELEC
                CARGOPEDELEC.typeName -> CARGOPEDELEC
                CARGOBIKE.typeName -> CARGOBIKE
                BIKE.typeName -> BIKE
                else -> BIKE
            }
        }
    }
}
