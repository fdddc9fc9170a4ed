/*
 * Collects the "areas" array under "_embedded" into a BusinessAreaList, deserializing each entry
 * as BusinessAreaDto through the Gson context.
 */
package de.fenvonia.aping.apiclient.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import de.fenvonia.aping.model.operation.BusinessAreaDto
import de.fenvonia.aping.model.operation.BusinessAreaList
import java.lang.reflect.Type

internal class BusinessAreaListDeserializer : JsonDeserializer<BusinessAreaList> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): BusinessAreaList {
        // A null element, or a missing "_embedded" or "areas", gives an empty list, so the result
        // is never null.
        val jsonObject = json?.asJsonObject
        val embedded = jsonObject?.getAsJsonObject("_embedded")
        val items = embedded?.getAsJsonArray("areas")?.mapSafe {
            context.deserialize<BusinessAreaDto>(it, BusinessAreaDto::class.java)
        } ?: emptyList()

        return BusinessAreaList(items)
    }
}
