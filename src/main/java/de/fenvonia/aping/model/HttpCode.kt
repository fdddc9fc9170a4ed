/*
 * Named HTTP status codes, each carrying its integer value, including the non-standard 598 and
 * 599.
 */
package de.fenvonia.aping.model

enum class HttpCode(val value: Int) {
    SUCCESS(200),
    CREATED(201),
    CLIENT_ERROR(400),
    UNAUTHORIZED(401),
    NOT_FOUND(404),
    REQUEST_TIMEOUT(408),
    SERVER_ERROR(500),
    PACT_DISABLED(598),
    PACT_ERROR(599),
}
