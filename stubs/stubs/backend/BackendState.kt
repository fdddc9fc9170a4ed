// Stand-in for the app's backend (broker, token service, migration): the in-memory state and
// its rules (logins, bookings and their lifecycle, vouchers, damage reports, migration), seeded
// with a few users, stations and bikes around the central stations of Hamburg, Berlin and
// Frankfurt. Tests reach it through BackendServer.state (seed, inspect, end a booking).
package stubs.backend

import com.google.gson.JsonElement
import java.util.UUID
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

const val CONTRACT_ERROR = 14000L      // in the app's ErrorCodeRanges.CONTRACT_ERRORS
const val BIKE_LIMIT_ERROR = 14001L    // ErrorCodeRanges.BIKELIMIT_ERROR
const val VOUCHER_UNKNOWN = 12004L
const val VOUCHER_USED = 12009L
private const val MINUTE = 60_000L
private const val DAY = 86_400_000L

class BackendState(var clock: () -> Long = System::currentTimeMillis) {
    /** A new booking turns CONFIRMED this long after it was made (the lock answered). */
    var confirmDelayMs = 1_500L
    /** A booking of a bike whose lock does not answer is rejected ("open-error") after this. */
    var pendingGiveUpMs = 60_000L
    var reservationMinutes = 15
    /** Bookings with a user position farther than this from the bike are rejected as out of range. */
    var maxBookingDistanceMeters = 200.0

    val stations = mutableListOf<Station>()
    val bikes = linkedMapOf<String, Bike>()
    val areas = mutableListOf<BusinessArea>()
    val users = mutableListOf<User>()
    val bookings = mutableListOf<Booking>()
    val vouchers = linkedMapOf<String, Voucher>()
    val damageReports = mutableListOf<DamageReport>()
    val passwordResets = mutableListOf<String>()
    /** Damage categories per vehicle kind: (value, description). */
    val damageTypes: Map<String, List<Pair<String, String>>> = mapOf(
        "bike" to listOf("brake" to "Bremse", "light" to "Licht", "tyre" to "Reifen / Platten", "chain" to "Kette",
            "saddle" to "Sattel", "bell" to "Klingel", "lock" to "Schloss", "other" to "Sonstiges"),
        "pedelec" to listOf("brake" to "Bremse", "light" to "Licht", "tyre" to "Reifen / Platten",
            "battery" to "Akku", "motor" to "Motor", "display" to "Display", "lock" to "Schloss", "other" to "Sonstiges"),
    )

    init { seed() }

    // ---- lookups -------------------------------------------------------------------------

    /** A user by new e-mail login or old (HAL) login. */
    @Synchronized fun user(login: String): User =
        users.first { it.email.equals(login, ignoreCase = true) || it.halLogin == login }

    fun userById(id: String): User = users.first { it.id == id }

    @Synchronized fun bookingsOf(login: String): List<Booking> = user(login).let { u -> advance(); bookings.filter { it.userId == u.id } }

    @Synchronized fun booking(uid: String): Booking = bookings.first { it.uid == uid }.also { advance() }

    @Synchronized fun isFree(bike: Bike): Boolean = bookings.none { it.bike === bike && it.isCurrent }

    // ---- time ----------------------------------------------------------------------------

    /** Moves bookings on in time: confirmation, give-up of unconfirmed ones, reservation expiry. */
    @Synchronized fun advance() {
        val t = clock()
        for (b in bookings) {
            val confirmAt = b.confirmAt
            val giveUpAt = b.giveUpAt
            if (b.status == "CREATED" && confirmAt != null && t >= confirmAt) {
                b.status = "CONFIRMED"
                if (b.bike?.isCargo == true) b.reservationExpiresAt = confirmAt + reservationMinutes * MINUTE
            } else if (b.status == "CREATED" && giveUpAt != null && t >= giveUpAt) {
                b.status = "REJECTED"; b.errorKey = "open-error"; b.end = giveUpAt
                b.statusInfo = "Das Schloss von Rad ${b.licensePlate} hat nicht geantwortet, die Buchung wurde abgebrochen."
            }
            val expiresAt = b.reservationExpiresAt
            if (b.status == "CONFIRMED" && expiresAt != null && !b.activated && t >= expiresAt) {
                b.status = "EXPIRED"; b.errorKey = "expired"; b.end = expiresAt
                b.statusInfo = "Die Reservierung von Rad ${b.licensePlate} ist abgelaufen."
            }
        }
    }

    // ---- logins and migration --------------------------------------------------------------

    /** The user and migration status a password login yields, or null for wrong credentials. */
    @Synchronized fun login(username: String, password: String): Pair<User, String>? {
        users.firstOrNull { it.email.equals(username, ignoreCase = true) && it.password == password }
            ?.let { return it to "NO_MIGRATION_NEEDED" }
        val legacy = users.firstOrNull { it.halLogin == username && it.halPassword == password } ?: return null
        return legacy to if (legacy.migrated) "ALREADY_MIGRATED" else "CAN_BE_MIGRATED"
    }

    fun alreadyMigratedMessage(u: User) =
        "Dein Konto wurde bereits umgezogen. Bitte melde dich mit deiner E-Mail-Adresse ${u.email} an."

    /** Answers startMigration: the e-mail on file, what fails the new rules, and the SEPA notice. */
    @Synchronized fun startMigration(u: User, halPassword: String?): Map<String, Any?> {
        checkLegacy(u, halPassword)
        val errors = validate(u, u.customer.mail, halPassword!!)
        return mapOf("email" to u.customer.mail, "validationErrors" to errors, "sepa" to sepa(u))
    }

    /** Answers finishMigration; without errors the legacy user becomes a normal user. */
    @Synchronized fun finishMigration(u: User, halPassword: String?, email: String?, password: String?, sepaReference: String?): Map<String, Any?> {
        checkLegacy(u, halPassword)
        val errors = validate(u, email.orEmpty(), password.orEmpty())
        val sepaMissing = u.sepaMandateReference != null && sepaReference != u.sepaMandateReference
        // The app keeps the mandate reference only from the last answer, so repeat it with any error.
        if (errors.isNotEmpty() || sepaMissing) return mapOf("validationErrors" to errors, "sepa" to sepa(u))
        u.email = email; u.password = password; u.customer.mail = email!!; u.migrated = true
        return mapOf("validationErrors" to emptyList<Any>())
    }

    private fun checkLegacy(u: User, halPassword: String?) {
        if (u.migrated) throw migrationError(409, alreadyMigratedMessage(u))
        if (halPassword != u.halPassword) throw migrationError(403, "Das Passwort deines bisherigen Kontos ist falsch.")
    }

    private fun sepa(u: User) = u.sepaMandateReference?.let {
        mapOf("sepaNotice" to "Für die Lastschrift brauchen wir ein neues SEPA-Mandat ($it). Mit dem Umzug erteilst du es.",
            "sepaMandateReference" to it)
    }

    /** Validation errors as the app's ValidationError JSON: field "email" or "password". */
    private fun validate(u: User, email: String, password: String): List<Map<String, String>> {
        val errors = mutableListOf<Map<String, String>>()
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email))
            errors += mapOf("field" to "email", "errorMessage" to "Bitte gib eine gültige E-Mail-Adresse ein.")
        else if (users.any { it !== u && it.email.equals(email, ignoreCase = true) })
            errors += mapOf("field" to "email", "errorMessage" to "Diese E-Mail-Adresse wird bereits verwendet.")
        if (password.length < 8 || password.none { it.isLetter() } || password.none { it.isDigit() })
            errors += mapOf("field" to "password", "errorMessage" to "Das Passwort braucht mindestens 8 Zeichen, darunter Buchstaben und Ziffern.")
        return errors
    }

    // ---- bookings ----------------------------------------------------------------------------

    /**
     * bookByLicensePlate. Contract and bike-limit problems and an offline lock are errors (HTTP);
     * an unknown, taken or too distant bike gives a REJECTED booking; otherwise a CREATED booking
     * that [advance] confirms (never, if the lock does not answer).
     */
    @Synchronized fun book(u: User, plate: String, userLat: Double?, userLon: Double?): Booking {
        advance()
        val c = u.contract
        if (c.status != "active")
            throw apingError(403, (listOf("Dein Vertrag ist ${statusDescription(c.status)}.") + c.statusMessages).joinToString(" "), CONTRACT_ERROR)
        if (bookings.count { it.userId == u.id && it.isCurrent } >= c.simultaneousRentals)
            throw apingError(409, "Du kannst höchstens ${c.simultaneousRentals} Räder gleichzeitig ausleihen.", BIKE_LIMIT_ERROR)
        val bike = bikes[plate]
        if (bike?.lock == LockState.OFFLINE) throw apingError(408, "Das Schloss von Rad $plate antwortet nicht.")
        val t = clock()
        val user = if (userLat != null && userLon != null) Place("Dein Standort", userLat, userLon) else null
        val b = Booking(UUID.randomUUID().toString(), u.id, bike, plate, "CREATED", t, bike?.let(::placeOf) ?: user)
        val distance = if (bike != null && user != null) distanceMeters(user.lat, user.lon, bike.lat, bike.lon) else 0.0
        fun reject(key: String, info: String) { b.status = "REJECTED"; b.errorKey = key; b.statusInfo = info; b.end = t }
        when {
            bike == null -> reject("unknown", "Die Radnummer $plate ist nicht bekannt.")
            !isFree(bike) -> reject("unavailable", "Rad $plate ist gerade nicht verfügbar.")
            distance > maxBookingDistanceMeters -> reject("out-of-range",
                "Du bist ${distance.roundToInt()} m von Rad $plate entfernt. Geh bitte näher heran (höchstens ${maxBookingDistanceMeters.roundToInt()} m).")
            bike.lock == LockState.UNRESPONSIVE -> b.giveUpAt = t + pendingGiveUpMs
            else -> b.confirmAt = t + confirmDelayMs
        }
        bookings += b
        return b
    }

    /** createAction START: opens a reserved bike, the reservation becomes an ongoing booking. */
    @Synchronized fun startAction(u: User, uid: String, type: String) {
        advance()
        if (!type.equals("start", ignoreCase = true))
            throw apingError(400, "Unbekannte Aktion \"$type\".", attributes = mapOf("type" to "Erlaubt ist nur \"start\"."))
        val b = bookings.firstOrNull { it.uid == uid && it.userId == u.id } ?: throw apingError(404, "Buchung $uid nicht gefunden.")
        if (b.status != "CONFIRMED") throw apingError(409, "Buchung $uid kann nicht gestartet werden (${b.status}).")
        b.activated = true
    }

    /** Admin (no HTTP call in the app): the bike is returned at (lat, lon), default where it was taken. */
    @Synchronized fun endBooking(uid: String, lat: Double? = null, lon: Double? = null, at: Long = clock()): Booking {
        val b = booking(uid)
        check(b.status == "CONFIRMED" && (!b.isReservation || b.activated)) { "booking $uid is not ongoing (${b.status})" }
        val bike = b.bike!!
        val endLat = lat ?: bike.lat
        val endLon = lon ?: bike.lon
        val station = stations.filter { distanceMeters(it.lat, it.lon, endLat, endLon) <= 50 }
            .minByOrNull { distanceMeters(it.lat, it.lon, endLat, endLon) }
        bike.lat = station?.lat ?: endLat; bike.lon = station?.lon ?: endLon; bike.stationId = station?.id
        complete(b, placeOf(bike), at)
        return b
    }

    /** Admin: an ongoing booking of a free bike, as if booked and confirmed at [begin]. */
    @Synchronized fun startRide(login: String, plate: String, begin: Long = clock()): Booking {
        val bike = bikes.getValue(plate)
        check(isFree(bike)) { "bike $plate is not free" }
        return Booking(UUID.randomUUID().toString(), user(login).id, bike, plate, "CONFIRMED", begin, placeOf(bike))
            .also { bookings += it }
    }

    /** Admin: contract status "active", "blocked" or "in_preparation", with messages. */
    @Synchronized fun setContractStatus(login: String, status: String, messages: List<String> = emptyList()) {
        user(login).contract.apply { this.status = status; statusMessages = messages }
    }

    private fun complete(b: Booking, to: Place, at: Long) {
        b.status = "FINISHED"; b.end = at; b.finish = to; b.statusInfo = "Fahrt beendet"
        b.distanceMeters = b.start?.let { distanceMeters(it.lat, it.lon, to.lat, to.lon) }
        val halfHours = ceil(max(1L, at - b.begin) / (30.0 * MINUTE))
        val rate = when { b.bike?.isCargo == true -> 3.0; b.bike?.hasBattery == true -> 2.0; else -> 1.0 }
        b.prices = listOf(Price("time", halfHours * rate))
    }

    private fun placeOf(bike: Bike): Place {
        val station = stations.firstOrNull { it.id == bike.stationId }
        val name = station?.name ?: "Nähe " + stations.minBy { distanceMeters(it.lat, it.lon, bike.lat, bike.lon) }.name
        return Place(name, bike.lat, bike.lon)
    }

    fun statusDescription(status: String) =
        when (status) { "active" -> "aktiv"; "blocked" -> "gesperrt"; else -> "in Vorbereitung" }

    // ---- search ------------------------------------------------------------------------------

    /** Stations (with their free bikes) and free-standing free bikes within [radius] metres. */
    @Synchronized fun rentalPoints(lat: Double, lon: Double, radius: Double): List<Pair<Station?, List<Bike>>> {
        advance()
        fun near(pLat: Double, pLon: Double) = distanceMeters(lat, lon, pLat, pLon) <= radius
        val free = bikes.values.filter { isFree(it) }
        return stations.filter { near(it.lat, it.lon) }.map { s -> s to free.filter { it.stationId == s.id } } +
            free.filter { it.stationId == null && near(it.lat, it.lon) }.map { null to listOf(it) }
    }

    /** Areas whose centre lies within 50 km, of the given AreaType values or names (all if empty). */
    @Synchronized fun areasNear(lat: Double, lon: Double, types: List<String>): List<BusinessArea> = areas.filter { a ->
        (types.isEmpty() || types.any { it.equals(a.type, true) || it.replace("_", "").equals(a.type, true) }) &&
            distanceMeters(lat, lon, a.ring.map { it.first }.average(), a.ring.map { it.second }.average()) <= 50_000
    }

    // ---- contract, damages, password -----------------------------------------------------------

    @Synchronized fun redeemVoucher(u: User, contractId: String, code: String?): Credit {
        if (contractId != u.contract.id) throw apingError(404, "Vertrag $contractId nicht gefunden.")
        if (code.isNullOrBlank())
            throw apingError(400, "Bitte gib einen Gutscheincode ein.", attributes = mapOf("voucherCode" to "Bitte gib einen Gutscheincode ein."))
        val v = vouchers[code.trim().uppercase()]
            ?: throw apingError(404, "Der Gutscheincode ist ungültig.", VOUCHER_UNKNOWN, mapOf("voucherCode" to "Der Gutscheincode $code ist ungültig."))
        if (v.redeemedBy != null)
            throw apingError(409, "Der Gutscheincode wurde bereits eingelöst.", VOUCHER_USED, mapOf("voucherCode" to "Der Gutscheincode ${v.code} wurde bereits eingelöst."))
        v.redeemedBy = u.id
        return Credit(v.value, clock() + v.validDays * DAY).also { u.contract.credits += it }
    }

    /** [type] holds one or more damage type values, comma separated. */
    @Synchronized fun reportDamage(u: User, plate: String?, type: String?, report: String?, reportType: String?, location: JsonElement?): DamageReport {
        if (plate.isNullOrBlank()) throw apingError(400, "Die Radnummer fehlt.", attributes = mapOf("licensePlate" to "Bitte gib die Radnummer an."))
        val bike = bikes[plate] ?: throw apingError(404, "Die Radnummer $plate ist nicht bekannt.", attributes = mapOf("licensePlate" to "Die Radnummer $plate ist nicht bekannt."))
        val types = type.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val known = damageTypes[if (bike.hasBattery) "pedelec" else "bike"]!!.map { it.first }
        val unknown = types.filterNot { it in known }
        if (unknown.isNotEmpty()) throw apingError(400, "Unbekannte Schadensart: ${unknown.joinToString()}.", attributes = mapOf("type" to "Unbekannte Schadensart: ${unknown.joinToString()}."))
        return DamageReport(u.id, plate, types, report, reportType, location, clock()).also { damageReports += it }
    }

    @Synchronized fun resetPassword(email: String?) {
        if (email.isNullOrBlank()) throw apingError(400, "Die E-Mail-Adresse fehlt.", attributes = mapOf("email" to "Bitte gib deine E-Mail-Adresse ein."))
        passwordResets += email.trim()  // recorded whether or not the address is known, like the real service
    }

    // ---- seed ----------------------------------------------------------------------------------

    private fun seed() {
        val t = clock()
        val hh = "msp_bike_stadtrad_hamburg"
        val cab = "call_a_bike"
        fun station(id: String, name: String, lat: Double, lon: Double, provider: String, vararg types: String) =
            Station(id, name, lat, lon, provider, types.toList()).also { stations += it }
        fun bike(number: String, type: String, s: Station, fill: Int? = null) =
            Bike(number, type, s.lat, s.lon, s.id, s.provider, fill).also { bikes[number] = it }
        fun free(number: String, type: String, lat: Double, lon: Double, provider: String, fill: Int? = null, lock: LockState = LockState.OK) =
            Bike(number, type, lat, lon, null, provider, fill, lock).also { bikes[number] = it }

        // Hamburg, Hauptbahnhof at about 53.5530, 10.0066
        val hhHbf = station("HH-1", "Hauptbahnhof / Steintorwall", 53.5522, 10.0079, hh, "bike", "pedelec")
        val hhJungfernstieg = station("HH-2", "Jungfernstieg / Ballindamm", 53.5530, 9.9945, hh, "bike", "pedelec")
        val hhCargo = station("HH-3", "Hauptbahnhof / Spitalerstraße (Lastenräder)", 53.5518, 10.0040, hh, "cargobike", "cargopedelec")
        bike("10001", "bike", hhHbf); bike("10002", "pedelec", hhHbf, 85); bike("10003", "bike", hhJungfernstieg)
        bike("10004", "cargobike", hhCargo); bike("10005", "cargopedelec", hhCargo, 60)
        free("10006", "bike", 53.5536, 10.0088, hh)
        free("10007", "bike", 53.5527, 10.0072, hh, lock = LockState.UNRESPONSIVE)
        free("10008", "bike", 53.5533, 10.0058, hh, lock = LockState.OFFLINE)
        free("10009", "pedelec", 53.5413, 9.9937, hh, 70)   // HafenCity, about 1.5 km from the Hbf
        bike("10011", "bike", hhJungfernstieg)               // rented by Erika (below)
        // Berlin, Hauptbahnhof at about 52.5251, 13.3694
        val beHbf = station("BE-1", "Hauptbahnhof / Europaplatz", 52.5247, 13.3700, cab, "bike", "pedelec")
        val beInvalidenpark = station("BE-2", "Invalidenpark", 52.5290, 13.3760, cab, "bike")
        bike("20001", "bike", beHbf); bike("20002", "pedelec", beHbf, 40); bike("20004", "bike", beInvalidenpark)
        free("20003", "bike", 52.5262, 13.3683, cab)
        // Frankfurt, Hauptbahnhof at about 50.1072, 8.6637
        val ffHbf = station("F-1", "Hauptbahnhof / Kaiserstraße", 50.1068, 8.6660, cab, "bike", "pedelec")
        bike("30001", "bike", ffHbf); bike("30002", "pedelec", ffHbf, 95)
        free("30003", "bike", 50.1080, 8.6625, cab)

        fun area(uid: String, name: String, type: String, south: Double, west: Double, north: Double, east: Double) =
            BusinessArea(uid, name, type, listOf(south to west, south to east, north to east, north to west, south to west)).also { areas += it }
        area("AREA-HH", "Hamburg", "operationarea", 53.50, 9.90, 53.62, 10.10)
        area("AREA-HH-NP", "Binnenalster / Jungfernstieg", "noparkingarea", 53.5535, 9.9920, 53.5560, 9.9975)
        area("AREA-BE", "Berlin", "operationarea", 52.45, 13.25, 52.57, 13.50)
        area("AREA-BE-NP", "Großer Tiergarten", "noparkingarea", 52.509, 13.335, 52.520, 13.370)
        area("AREA-F", "Frankfurt am Main", "operationarea", 50.07, 8.58, 50.16, 8.74)
        area("AREA-F-NP", "Mainkai", "noparkingarea", 50.1045, 8.6700, 50.1075, 8.6900)

        fun contract(id: String, holder: String, limit: Int, pin: String, status: String = "active", messages: List<String> = emptyList()) =
            Contract(id, id.removePrefix("C-"), holder, status, messages, "Basis", "1 € je angefangene 30 Minuten, Pedelec 2 €, Lastenrad 3 €",
                mapOf("Jahresgebühr" to "0 €", "Freiminuten" to "0"), limit, pin, t - 400 * DAY, t + 1500 * DAY)
        val max = User("U-1", "max@fenvonia.test", "Radfahren1", Customer("Max", "Mustermann", "max@fenvonia.test"),
            contract("C-100001", "Max Mustermann", 2, "2468"))
        max.contract.credits += listOf(Credit(5.0, t + 60 * DAY), Credit(3.0, t - 10 * DAY))
        users += max
        users += User("U-2", null, null, Customer("Klaus", "Altkunde", "klaus.alt@example.org"),
            contract("C-100002", "Klaus Altkunde", 2, "1357"), halLogin = "4711-0815", halPassword = "rad2019",
            sepaMandateReference = "FVA-SEPA-4711")
        users += User("U-3", "erika@fenvonia.test", "Erika2024", Customer("Erika", "Neumann", "erika@fenvonia.test"),
            contract("C-100003", "Erika Neumann", 1, "8642"), halLogin = "0815-4711", halPassword = "radeln99", migrated = true)
        users += User("U-4", "gesperrt@fenvonia.test", "Gesperrt1", Customer("Bernd", "Sperling", "gesperrt@fenvonia.test"),
            contract("C-100004", "Bernd Sperling", 2, "9753", "blocked", listOf("Bitte begleiche die offene Rechnung vom 01.03.")))

        listOf(Voucher("WILLKOMMEN5", 5.0, 90), Voucher("SOMMER10", 10.0, 30), Voucher("RAD3", 3.0, 60))
            .forEach { vouchers[it.code] = it }

        // Max: 12 finished trips between the two central Hamburg stations over the last 3 months
        val trip = listOf(hhHbf, hhJungfernstieg)
        for (i in 0 until 12) {
            val bike = bikes.getValue(listOf("10001", "10002", "10003", "10006")[i % 4])
            val from = trip[i % 2]
            val to = trip[(i + 1) % 2]
            val begin = t - (2 + i * 8) * DAY - 3 * 3_600_000L
            val b = Booking(UUID.randomUUID().toString(), max.id, bike, bike.number, "CONFIRMED", begin, Place(from.name, from.lat, from.lon))
            complete(b, Place(to.name, to.lat, to.lon), begin + (9 + i * 7 % 45) * MINUTE)
            bookings += b
        }
        startRide("erika@fenvonia.test", "10011", t - 20 * MINUTE)
    }
}

/** A migration error body (the app's MigrationError JSON: code, message). */
fun migrationError(status: Int, message: String) = ApiError(status, json("code" to status, "message" to message))
