/*
 * Gson helpers that return null for a JSON null element or a missing member.
 */
package de.fenvonia.aping.util

import com.google.gson.JsonElement
import com.google.gson.JsonObject

fun JsonElement.getAsNullableString(): String? = if (isJsonNull) null else asString

fun JsonObject.getAsString(memberName: String): String? = get(memberName)?.asString
