/*
 * Five distinct status values: success, rejected, timeout, loading and error.
 */
package de.fenvonia.core.util

enum class LottieStatus {
    SUCCESS,
    REJECTED,
    TIMEOUT,
    LOADING,
    ERROR
}
