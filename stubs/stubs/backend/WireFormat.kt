// Stand-in for the app's backend (broker, token service, migration): renders the in-memory state
// as the JSON the app's Gson deserializers read (de.fenvonia.aping.apiclient.gson.*): bookings,
// booking pages, rental points, business areas, contracts, credits, customer, damage types.
package stubs.backend

import com.google.gson.JsonObject

/** RentalObjectDeserializer: type, name, attributes.{licenseplate,lockType,charging,fillLevel}.value. */
fun Bike.toJson(): JsonObject = json(
    "type" to type, "name" to name,
    "attributes" to mapOf(
        "licenseplate" to mapOf("value" to number),
        "lockType" to mapOf("value" to lockType),
        "charging" to (if (hasBattery) mapOf("value" to false) else null),
        "fillLevel" to fillLevel?.let { mapOf("value" to it) },
    ),
    "access" to mapOf("start" to mapOf("accessMedia" to listOf(mapOf("type" to "onboard", "value" to number)))),
)

/** AreaDeserializer: name and centroid (a GeoJSON point). */
fun Place.toArea() = json("name" to name, "centroid" to geoPoint(lat, lon))

/**
 * BookingDeserializer: CREATED/CONFIRMED with reservation.expiresAt and not isActivated is a
 * Reservation, otherwise an ongoing booking (cargo with area: OnGoingCargoBooking); any other
 * status is a CompletedBooking with statusInfo, errorKey and prices.
 */
fun Booking.toJson(): JsonObject = json(
    "uid" to uid, "status" to status, "statusInfo" to statusInfo, "errorKey" to errorKey,
    "begin" to iso(begin), "end" to end?.let(::iso),
    "rentalObject" to bike?.toJson(),
    "reservation" to reservationExpiresAt?.let { mapOf("expiresAt" to iso(it), "isActivated" to activated) },
    "area" to start?.toArea(), "areaEnd" to finish?.toArea(),
    "startPosition" to start?.let { geoPoint(it.lat, it.lon) }, "endPosition" to finish?.let { geoPoint(it.lat, it.lon) },
    "prices" to prices.map { mapOf("type" to it.type, "grossAmount" to it.grossAmount, "currency" to it.currency, "taxRate" to it.taxRate) }
        .ifEmpty { null },
)

/** BookingListDeserializer: _embedded.bookings[] and page{totalPages, number}. */
fun bookingPage(all: List<Booking>, page: Int, size: Int) = json(
    "_embedded" to mapOf("bookings" to all.drop(page * size).take(size).map { it.toJson() }),
    "page" to mapOf("size" to size, "totalElements" to all.size, "totalPages" to (all.size + size - 1) / size, "number" to page),
)

/** RentalPointDeserializer: a station ("area", with its free bikes) or a single free bike ("position"). */
fun rentalPoint(station: Station?, bikes: List<Bike>): JsonObject {
    val bike = bikes.firstOrNull()
    return json(
        "location" to json(
            "locationType" to if (station != null) "area" else "position",
            "locationName" to (station?.name ?: bike!!.name),
            "position" to geoPoint(station?.lat ?: bike!!.lat, station?.lon ?: bike!!.lon),
            "provider" to mapOf("uid" to (station?.provider ?: bike!!.provider)),
            "rentalObjectTypes" to (station?.types ?: listOf(bike!!.type)),
        ),
        "rentalObjects" to bikes.map { it.toJson() },
    )
}

/** BusinessAreaDeserializer: uid, name, areaType, geometry.position (GeoJSON polygon, [lon, lat]). */
fun BusinessArea.toJson() = json(
    "uid" to uid, "name" to name, "areaType" to type,
    "geometry" to mapOf("position" to mapOf("type" to "Polygon", "coordinates" to listOf(ring.map { (lat, lon) -> listOf(lon, lat) }))),
)

fun Credit.toJson() = json("value" to value, "currency" to currency, "validTo" to iso(validTo))

/** ContractDeserializer: the first entry of contracts[]. */
fun Contract.toJson(statusDescription: String) = json(
    "contracts" to listOf(json(
        "id" to id, "contractNumber" to number, "name" to holder,
        "status" to mapOf("value" to status, "description" to statusDescription, "messages" to statusMessages),
        "tariff" to mapOf("name" to tariffName, "description" to tariffDescription,
            "inputParameters" to tariffParameters.map { (k, v) -> mapOf("name" to k, "value" to v) }),
        "attributes" to mapOf(
            "simultaneousRentals" to mapOf("value" to simultaneousRentals, "description" to simultaneousRentals.toString()),
            "customerPin" to mapOf("value" to customerPin),
        ),
        "validFrom" to iso(validFrom), "validTo" to validTo?.let(::iso),
        "credits" to credits.map { it.toJson() },
    )),
)

fun Customer.toJson() = json("firstName" to firstName, "lastName" to lastName, "mail" to mail)

/** DamageTypes: damageTypeMap of vehicle kind to [{value, description}]. */
fun damageTypesJson(types: Map<String, List<Pair<String, String>>>) =
    json("damageTypeMap" to types.mapValues { (_, list) -> list.map { (v, d) -> mapOf("value" to v, "description" to d) } })
