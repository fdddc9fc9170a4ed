/*
 * Named inclusive ranges of numeric error codes; BIKELIMIT_ERROR's single code lies inside
 * CONTRACT_ERRORS.
 */
package de.fenvonia.aping.model

enum class ErrorCodeRanges(val range: LongRange) {
    CONTRACT_ERRORS(14000L..14999L),
    BIKELIMIT_ERROR(14001L..14001L)
}
