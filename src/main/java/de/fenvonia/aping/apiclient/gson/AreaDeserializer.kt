/*
 * Builds an Area from a JSON object with a "name" string and a "centroid" object, parsing the
 * centroid through the Gson context as a Position.
 */
package de.fenvonia.aping.apiclient.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import de.fenvonia.aping.error.ValidationException
import de.fenvonia.aping.model.base.Position
import de.fenvonia.aping.model.booking.Area
import de.fenvonia.aping.util.getAsString
import java.lang.reflect.Type

internal class AreaDeserializer : JsonDeserializer<Area> {
    override fun deserialize(
        element: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext
    ): Area? {
        // A null element gives null instead of an Area.
        val jsonObject = element?.asJsonObject ?: return null

        val name = jsonObject.getAsString("name") ?: throw ValidationException("Name of Area can't be null")
        // A missing centroid, or one that deserializes to null, throws ValidationException just as
        // a missing name does.
        val centroid = context.deserialize<Position>(jsonObject["centroid"], Position::class.java) ?: throw ValidationException("Position can't be null")

        return Area(name, centroid)
    }
}
