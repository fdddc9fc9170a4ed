/*
 * Defines area types with string values, and looks up a constant from its value.
 */
package de.fenvonia.aping.model.operation

enum class AreaType(val value:String){

    NO_PARKING_AREA("noparkingarea"),
    OPERATION_AREA("operationarea"),
    NO_STATION("nostation");

    companion object {
        /**
         * fromValue throws NoSuchElementException when no value matches exactly.
         */
        @JvmStatic
        fun fromValue(searchValue: String):AreaType = values().first { it.value == searchValue }
    }
}
