/*
 * Maps price type strings to enum entries, each paired with a string resource that describes it.
 */
package de.fenvonia.aping.model.booking

import androidx.annotation.StringRes
import de.fenvonia.aping.R

/**
 * value is the exact wire string matched by findByValue, and the StringRes annotations let lint
 * check that description holds a string resource id.
 */
enum class PriceType(val value: String, @field:StringRes @param:StringRes val description: Int) {
    TIME("time", R.string.booking_price_time),
    DISTANCE("distance", R.string.booking_price_distance),
    CHANGE_FEE("change_fee", R.string.booking_price_change_fee),
    CHANGE_FEES("change_fees", R.string.booking_price_change_fees),
    MIN_BOOKING_PRICE("min_booking_price", R.string.booking_price_min),
    CANCELLATION_FEE("cancellation_fee", R.string.booking_price_cancellation),
    BOOKING_PRICE_AFTER_CANCELLATION("booking_price_after_cancellation", R.string.booking_price_after_cancellation),
    NO_PARKING_AREA("no_parking_area", R.string.booking_price_no_parking_area),
    NO_STATION("no_station", R.string.booking_price_no_station),
    NO_OPERATION_AREA("no_operation_area", R.string.booking_price_no_operation_area),
    BOOKING_FEE("booking_fee", R.string.booking_price_fee),
    ;

    companion object {
        /**
         * Scans entries linearly with exact, case-sensitive matching, so "time" yields TIME but
         * "Time" throws.
         */
        fun findByValue(value: String): PriceType {
            for (priceType in entries) {
                if (priceType.value == value) {
                    return priceType
                }
            }
            // Unknown values are not mapped to null, so callers parsing unfamiliar types must
            // handle IllegalArgumentException.
            throw IllegalArgumentException("No price of type $value supported.")
        }
    }
}
