/*
 * Prefixes the string with "Bearer " as an Authorization header value.
 */
package de.fenvonia.core.util

fun String.asBearerToken(): String = "Bearer $this"
