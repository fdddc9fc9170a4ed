/*
 * Builds a RentalObject from one vehicle object and returns null for a null element. type, name
 * and attributes.licenseplate.value are required, and a missing one throws. lockType, charging,
 * fillLevel and the opening code are optional and stay null when absent. The opening code is the
 * value of the first access medium of type "onboard" that has a non-empty value.
 */
package de.fenvonia.aping.apiclient.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import de.fenvonia.aping.model.search.rentalobject.LockType
import de.fenvonia.aping.model.search.rentalobject.RentalObject
import de.fenvonia.aping.model.search.rentalobject.RentalObjectType
import de.fenvonia.aping.util.getAsString

import java.lang.reflect.Type

class RentalObjectDeserializer : JsonDeserializer<RentalObject> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): RentalObject? {
        val jsonObject = json?.asJsonObject ?: return null

        // The type is upper-cased before lookup, so "car" is looked up as "CAR".
        val rentalObjectType = RentalObjectType.defaultableValueOf(jsonObject["type"].asString.uppercase())
        val name = jsonObject["name"].asString

        val attributes = jsonObject.getAsJsonObject("attributes")
        val licensePlate = attributes.getAsJsonObject("licenseplate")["value"].asString
        // getAsJsonObjectOrNull also tolerates a lockType member that is not an object.
        val lockType = LockType.defaultableValueOf(attributes.getAsJsonObjectOrNull("lockType")?.get("value")?.asString)
        val loadable = attributes.getAsJsonObject("charging")?.get("value")?.asBoolean
        val fillLevel = attributes.getAsJsonObject("fillLevel")?.get("value")?.asInt

        val accessMedia = jsonObject.getAsJsonObject("access")?.getAsJsonObject("start")?.getAsJsonArray("accessMedia")
        // find returns the first match. Every entry it reaches must be an object, or asJsonObject
        // throws.
        val onboardMedium = accessMedia?.find {
            val objectValue = it.asJsonObject

            objectValue.getAsString("type") == "onboard" && !objectValue.getAsString("value").isNullOrEmpty()
        }
        // This reads the value again from the matched medium, so it is null only when no medium
        // matched.
        val rentalInVehicleId = onboardMedium?.asJsonObject?.getAsString("value")

        return RentalObject(
            type = rentalObjectType,
            lockType = lockType,
            name = name,
            licensePlate = licensePlate,
            charging = loadable,
            fillLevel = fillLevel,
            openingCode = rentalInVehicleId
        )
    }
}
