// Stand-in for the app's backend (broker, token service, migration), which cannot be had:
// the in-memory domain objects (bikes, stations, areas, users, contracts, bookings) and small
// JSON and geo helpers shared by the other files of this package.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** Lock behaviour of a bike, used to make the booking outcomes reachable from state. */
enum class LockState { OK, UNRESPONSIVE, OFFLINE }

class Station(
    val id: String, val name: String, val lat: Double, val lon: Double,
    val provider: String, val types: List<String>,
)

/** [type] is the app's RentalObjectType.typeName: bike, pedelec, cargobike, cargopedelec. */
class Bike(
    val number: String, val type: String, var lat: Double, var lon: Double, var stationId: String?,
    val provider: String, var fillLevel: Int? = null, var lock: LockState = LockState.OK,
    val lockType: String = "jimi",
) {
    val isCargo get() = type.startsWith("cargo")
    val hasBattery get() = type.endsWith("pedelec")
    val name get() = when (type) {
        "pedelec" -> "Pedelec"; "cargobike" -> "Lastenrad"; "cargopedelec" -> "E-Lastenrad"; else -> "Fahrrad"
    } + " $number"
}

/** [type] is the app's AreaType.value; [ring] is a closed polygon of (lat, lon). */
class BusinessArea(val uid: String, val name: String, val type: String, val ring: List<Pair<Double, Double>>)

class Customer(var firstName: String, var lastName: String, var mail: String)

class Credit(val value: Double, val validTo: Long, val currency: String = "EUR")

class Contract(
    val id: String, val number: String, val holder: String,
    var status: String, var statusMessages: List<String>,
    val tariffName: String, val tariffDescription: String, val tariffParameters: Map<String, String>,
    var simultaneousRentals: Int, val customerPin: String, val validFrom: Long, val validTo: Long?,
    val credits: MutableList<Credit> = mutableListOf(),
)

/**
 * A customer. [email]/[password] is the login of the new system (null until a legacy user is
 * migrated); [halLogin]/[halPassword] the login of the old (HAL) system of a legacy user.
 */
class User(
    val id: String, var email: String?, var password: String?,
    val customer: Customer, val contract: Contract,
    val halLogin: String? = null, val halPassword: String? = null, var migrated: Boolean = false,
    val sepaMandateReference: String? = null,
)

class Price(val type: String, val grossAmount: Double, val currency: String = "EUR", val taxRate: String = "19")

class Place(val name: String, val lat: Double, val lon: Double)

class Booking(
    val uid: String, val userId: String, val bike: Bike?, val licensePlate: String,
    var status: String, val begin: Long, val start: Place?,
) {
    var end: Long? = null
    var finish: Place? = null
    var errorKey: String? = null
    var statusInfo: String? = null
    /** CREATED turns CONFIRMED at this time; null = never (the lock does not answer). */
    var confirmAt: Long? = null
    /** A CREATED booking that was never confirmed is rejected at this time. */
    var giveUpAt: Long? = null
    var reservationExpiresAt: Long? = null
    var activated = false
    var prices: List<Price> = emptyList()
    var distanceMeters: Double? = null
    /** How the bike number was entered, as the booking request said (userLocation.licensePlateInputType). */
    var inputType: String? = null

    val isCurrent get() = status == "CREATED" || status == "CONFIRMED"
    val isReservation get() = reservationExpiresAt != null
}

class Voucher(val code: String, val value: Double, val validDays: Int, var redeemedBy: String? = null)

class DamageReport(
    val userId: String, val licensePlate: String, val types: List<String>, val report: String?,
    val reportType: String?, val location: JsonElement?, val at: Long,
)

/** An error answer: HTTP [status] with a JSON [body] the app's error subscribers parse. */
class ApiError(val status: Int, val body: JsonObject, val headers: Map<String, String> = emptyMap()) :
    RuntimeException("HTTP $status $body")

/** ApingError JSON: code, message and optional errorAttributes (field name to message). */
fun apingError(status: Int, message: String, code: Long = status.toLong(), attributes: Map<String, String> = emptyMap()) =
    ApiError(status, json(
        "code" to code, "message" to message,
        "errorAttributes" to attributes.map { (k, m) -> json("constraintElementName" to k, "message" to m) }.ifEmpty { null },
    ))

/** A JSON object from pairs; null values are left out (the app's deserializers prefer absent to null). */
fun json(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
    for ((k, v) in pairs) if (v != null) add(k, toJson(v))
}

fun toJson(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Iterable<*> -> JsonArray().apply { v.forEach { add(toJson(it)) } }
    is Map<*, *> -> JsonObject().apply { v.forEach { (k, x) -> if (x != null) add(k.toString(), toJson(x)) } }
    else -> throw IllegalArgumentException("no JSON for ${v::class}")
}

private val ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").withZone(ZoneOffset.UTC)

/** ISO-8601 with milliseconds and "Z", as the app's DateUtils.parseISO8601ToCalendar reads it. */
fun iso(millis: Long): String = ISO.format(Instant.ofEpochMilli(millis))

/** GeoJSON point: coordinates are [longitude, latitude]. */
fun geoPoint(lat: Double, lon: Double) = json("type" to "Point", "coordinates" to listOf(lon, lat))

/** Great-circle distance in metres. */
fun distanceMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val r = 6_371_000.0
    val dLat = Math.toRadians(lat2 - lat1)
    val dLon = Math.toRadians(lon2 - lon1)
    val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
    return 2 * r * asin(sqrt(a))
}
