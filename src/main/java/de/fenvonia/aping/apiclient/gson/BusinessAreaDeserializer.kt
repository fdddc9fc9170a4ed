/*
 * Maps a business-area JSON object to a BusinessAreaDto, reading name, uid and areaType as strings
 * and taking the position from geometry.position through the Gson context.
 */
package de.fenvonia.aping.apiclient.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import de.fenvonia.aping.model.base.Position
import de.fenvonia.aping.model.operation.AreaType
import de.fenvonia.aping.model.operation.BusinessAreaDto
import de.fenvonia.aping.util.getAsString
import java.lang.reflect.Type

class BusinessAreaDeserializer : JsonDeserializer<BusinessAreaDto> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): BusinessAreaDto {
        val areaDataObject = json.asJsonObject
        // Missing fields get no ValidationException here: if getAsString returns null for name,
        // uid or areaType, the !! throws NullPointerException, and a missing geometry or position
        // fails on the chained access below.
        val name = areaDataObject.getAsString("name")!!
        val uid = areaDataObject.getAsString("uid")!!
        val type = AreaType.fromValue(areaDataObject.getAsString("areaType")!!)
        val position: Position = context.deserialize<Position>(
            areaDataObject
                .getAsJsonObject("geometry")
                .get("position")
                .asJsonObject,
            Position::class.java
        )
        return BusinessAreaDto(
            uniqueId = uid,
            name = name,
            type = type,
            position = position,
        )
    }
}
