/*
 * Null-tolerant helpers for the deserializers. getAsJsonObjectOrNull yields null for a missing or
 * non-object member instead of throwing, and mapSafe maps each array element inside tryLog and
 * keeps only the non-null results.
 */
package de.fenvonia.aping.apiclient.gson

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import de.fenvonia.core.util.tryLog

fun JsonObject.getAsJsonObjectOrNull(memberName: String): JsonObject? {
    val element = get(memberName)
    return if (element != null && element.isJsonObject)
        element.asJsonObject
    else
        null
}

fun <T> JsonArray.mapSafe(mapping: (JsonElement) -> T): List<T> {
    return mapNotNull {
        tryLog {
            mapping.invoke(it)
        }
    }
}
