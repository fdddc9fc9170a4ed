/*
 * Kinds of damage report, each paired with its string damage type value.
 */
package de.fenvonia.damages

enum class DamageReportType(val damageType: String) {
    BEFORE_START_OF_USAGE("beforeStartOfUsage"),
    AFTER_START_OF_USAGE("afterStartOfUsage"),
    WITHOUT_BOOKING("withoutBooking")
}
