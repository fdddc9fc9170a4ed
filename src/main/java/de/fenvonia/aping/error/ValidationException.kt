package de.fenvonia.aping.error

import com.google.gson.JsonParseException

/**
 * Exception that indicates a conversion issue when parsing returned JSON data
 * into a data model class.
 */
class ValidationException(message: String? = null, override val cause: Throwable? = null) : JsonParseException(message, cause)
