/*
 * Turns one rental-point JSON object into a RentalPoint. The scalar fields and the list of rental
 * object types are read from the nested "location" object. Position, provider and each rental
 * object are handed back to the Gson context, so whatever adapters are registered for those types
 * apply. A null element yields null instead of throwing.
 */
package de.fenvonia.aping.apiclient.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import de.fenvonia.aping.model.base.Position
import de.fenvonia.aping.model.search.Provider
import de.fenvonia.aping.model.search.RentalPoint
import de.fenvonia.aping.model.search.rentalobject.RentalObject
import de.fenvonia.aping.model.search.rentalobject.RentalObjectType
import de.fenvonia.aping.util.getAsNullableString
import de.fenvonia.aping.util.getAsString
import java.lang.reflect.Type

class RentalPointDeserializer : JsonDeserializer<RentalPoint?> {
    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext
    ): RentalPoint? {
        val json = json?.asJsonObject ?: return null
        val location = json.getAsJsonObject("location")
        // The location type is required: if getAsString gives null, the !! throws.
        val locationType = location.getAsString("locationType")!!
        val locationName = location.getAsString("locationName") ?: ""
        val position: Position = context.deserialize<Position>(location["position"], Position::class.java)
        val provider: Provider = context.deserialize<Provider>(location["provider"], Provider::class.java)
        // Unlike rentalObjects below, this array is read without a null check, so it must be
        // present in the location object.
        val rentalObjectTypes = location.getAsJsonArray("rentalObjectTypes")
            .mapSafe { RentalObjectType.defaultableValueOf(it.getAsNullableString()) }
        // Rental objects sit beside location, not inside it, and a missing array gives an empty
        // list.
        val rentalObjects = json["rentalObjects"]?.asJsonArray?.mapSafe {
            context.deserialize<RentalObject>(it, RentalObject::class.java)
        } ?: emptyList()

        return RentalPoint(
            locationType,
            locationName,
            position,
            provider,
            rentalObjectTypes,
            rentalObjects
        )
    }
}
