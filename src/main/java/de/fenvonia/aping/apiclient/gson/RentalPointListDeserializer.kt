/*
 * Unwraps a rental-point list response, where the points sit in the "_embedded" object under
 * "rentalPoints". Each point is deserialized through the context, so the adapter registered for
 * RentalPoint handles it.
 */
package de.fenvonia.aping.apiclient.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import de.fenvonia.aping.model.search.RentalPoint
import de.fenvonia.aping.model.search.RentalPointList
import java.lang.reflect.Type

class RentalPointListDeserializer : JsonDeserializer<RentalPointList?> {
    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext
    ): RentalPointList? {
        val json = json?.asJsonObject ?: return null

        // A missing wrapper or array gives an empty list rather than null.
        return RentalPointList(
            json.getAsJsonObject("_embedded")
                ?.getAsJsonArray("rentalPoints")
                ?.mapSafe {
                    context.deserialize<RentalPoint>(it, RentalPoint::class.java)
                } ?: emptyList()
        )
    }
}
