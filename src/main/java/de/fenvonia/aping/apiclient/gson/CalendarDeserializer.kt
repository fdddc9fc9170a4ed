/*
 * Turns a JSON string into a Calendar through DateUtils.parseISO8601ToCalendar, giving null for
 * JSON null and wrapping any parse failure in a ValidationException.
 */
package de.fenvonia.aping.apiclient.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import de.fenvonia.aping.error.ValidationException
import de.fenvonia.core.util.DateUtils
import java.lang.reflect.Type
import java.util.Calendar

internal class CalendarDeserializer(private val dateUtils: DateUtils) : JsonDeserializer<Calendar> {
    override fun deserialize(
        element: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext
    ): Calendar? {
        // A null element also gives null, because its string is null and parseToCalendar then
        // skips parsing.
        return when (element) {
            is JsonNull -> null
            else -> parseToCalendar(element?.asString)
        }
    }

    private fun parseToCalendar(calendarString: String?): Calendar? {
        try {
            return calendarString?.let { dateUtils.parseISO8601ToCalendar(it) }
        } catch (e: Exception) {
            // The original exception is kept as the cause, so its message and stack trace stay
            // available.
            throw ValidationException(e.message, e)
        }
    }
}
