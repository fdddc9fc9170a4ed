package de.fenvonia.callabike.core.model.map

import androidx.annotation.Keep

/**
 * Enum class representing the different types of rental objects available.
 *
 * The following types are included:
 * - [CARGO_PEDELEC]: Represents a cargo version of a pedelec.
 * - [PEDELEC]: Represents a standard pedelec.
 * - [CARGO_BIKE]: Represents a cargo version of a non-electric bike.
 * - [BIKE]: Represents a standard bike.
 */
@Keep
internal enum class RentalObjectType {
    /**
     * Only CARGO_PEDELEC and CARGO_BIKE count as cargo in isCargo; a new cargo type must be added
     * there too, or it is treated as non-cargo.
     */
    CARGO_PEDELEC,
    PEDELEC,
    CARGO_BIKE,
    BIKE;

    /**
     * Checks if the current type represents cargo.
     *
     * This function returns true if the type is either [CARGO_PEDELEC] or [CARGO_BIKE].
     */
    fun isCargo() = this == CARGO_PEDELEC || this == CARGO_BIKE
}
