// Stand-in for the app's backend (broker, token service, migration), which cannot be had: one
// JDK HttpServer on 127.0.0.1 serving /api/... (broker, Bearer-checked), /auth/protocol/
// openid-connect/token (Keycloak-like) and /migration/v1/{start,finish}Migration from the
// in-memory BackendState. main() also starts the SNTP responder.
package stubs.backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

private val CURRENT = listOf("CREATED", "CONFIRMED")
// a refused (REJECTED) booking never became a trip, so it is in neither list; getBooking still answers it
private val PAST = listOf("FINISHED", "CANCELLED", "EXPIRED")

class BackendServer(val state: BackendState = BackendState()) {
    val tokens = Tokens { state.clock() }
    var baseUrl = ""
        private set
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** Starts on 127.0.0.1:[port] (0 = a free port); returns the base URL, e.g. "http://127.0.0.1:8089/". */
    fun start(port: Int = 0): String {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stub").apply { isDaemon = true } }
        s.executor = executor
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        baseUrl = "http://127.0.0.1:${s.address.port}/"
        tokens.issuer = baseUrl + "auth"
        return baseUrl
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
    }

    private class Request(val method: String, val path: String, val query: Map<String, List<String>>, val body: String, val authorization: String?) {
        fun param(vararg names: String) = names.firstNotNullOfOrNull { query[it]?.firstOrNull() }
        fun list(name: String) = query[name].orEmpty().flatMap { it.split(',') }.map { it.trim() }.filter { it.isNotEmpty() }
        fun jsonBody(): JsonObject = runCatching { JsonParser.parseString(body).asJsonObject }
            .getOrElse { throw apingError(400, "Der Body ist kein JSON-Objekt.") }
    }

    private fun handle(ex: HttpExchange) = ex.use {
        try {
            val r = Request(ex.requestMethod, ex.requestURI.rawPath, parseForm(ex.requestURI.rawQuery),
                ex.requestBody.readBytes().toString(Charsets.UTF_8), ex.requestHeaders.getFirst("Authorization"))
            val (status, body) = synchronized(state) { route(r) }
            send(ex, status, body, emptyMap())
        } catch (e: ApiError) {
            send(ex, e.status, e.body, e.headers)
        } catch (e: Exception) {
            send(ex, 500, json("code" to 500, "message" to e.toString()), emptyMap())
        }
    }

    private fun send(ex: HttpExchange, status: Int, body: JsonElement, headers: Map<String, String>) {
        val bytes = body.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun route(r: Request): Pair<Int, JsonElement> = when {
        r.method == "POST" && r.path == "/auth/protocol/openid-connect/token" -> token(parseForm(r.body))
        r.method == "POST" && r.path == "/migration/v1/startMigration" -> migration(r, finish = false)
        r.method == "POST" && r.path == "/migration/v1/finishMigration" -> migration(r, finish = true)
        r.path.startsWith("/api/") -> broker(r, r.path.removePrefix("/api/"))
        else -> throw apingError(404, "Unbekannter Pfad ${r.method} ${r.path}.")
    }

    // ---- token service ---------------------------------------------------------------------------

    private fun keycloakError(status: Int, error: String, description: String) =
        ApiError(status, json("error" to error, "error_description" to description))

    private fun token(form: Map<String, List<String>>): Pair<Int, JsonElement> {
        fun field(name: String) = form[name]?.firstOrNull()?.takeIf { it.isNotEmpty() }
        val clientId = field("client_id")
        // Only the presence of client_id and client_secret is checked, whereas Keycloak also
        // checks the secret against the registered client.
        if (clientId == null || field("client_secret") == null) throw keycloakError(401, "invalid_client", "Invalid client credentials")
        val token = when (field("grant_type")) {
            "client_credentials" -> tokens.issue(TokenKind.ANONYMOUS, null, clientId)
            "password" -> {
                val username = field("username") ?: throw keycloakError(400, "invalid_request", "Missing parameter: username")
                val (user, status) = state.login(username, field("password") ?: "")
                    ?: throw keycloakError(401, "invalid_grant", "Invalid user credentials")
                when (status) {
                    "NO_MIGRATION_NEEDED" -> tokens.issue(TokenKind.CUSTOMER, user, clientId, status)
                    "ALREADY_MIGRATED" -> tokens.issue(TokenKind.MIGRATION, user, clientId, status, state.alreadyMigratedMessage(user))
                    else -> tokens.issue(TokenKind.MIGRATION, user, clientId, status)
                }
            }
            null -> throw keycloakError(400, "invalid_request", "Missing form parameter: grant_type")
            else -> throw keycloakError(400, "unsupported_grant_type", "Unsupported grant_type")
        }
        // A Keycloak password grant also returns a refresh_token and its lifetime, while this
        // answer has only the access token, its lifetime and the type.
        return 200 to json("access_token" to token, "expires_in" to tokens.lifetimeSeconds, "token_type" to "Bearer")
    }

    // ---- migration -------------------------------------------------------------------------------

    private fun migration(r: Request, finish: Boolean): Pair<Int, JsonElement> {
        val grant = tokens.check(r.authorization)?.takeIf { it.kind == TokenKind.MIGRATION }
            ?: throw migrationError(401, "Der Umzugs-Token fehlt, ist ungültig oder abgelaufen.")
        val user = state.userById(grant.userId!!)
        val body = r.jsonBody()
        val result = if (!finish) state.startMigration(user, body.str("halPassword")) else {
            val data = body["patchedCustomerData"]?.takeIf { it.isJsonObject }?.asJsonObject
                ?: throw migrationError(400, "patchedCustomerData fehlt.")
            state.finishMigration(user, body.str("halPassword"), data.str("email"), data.str("password"), data.str("sepaMandateReference"))
        }
        return 200 to toJson(result)
    }

    // ---- broker ------------------------------------------------------------------------------------

    private fun unauthorized(message: String) = ApiError(401, json("code" to 401, "message" to message),
        mapOf("WWW-Authenticate" to "Bearer error=\"invalid_token\""))

    /** Any valid token: the anonymous try-out user may search, see damage types and reset a password. */
    private fun grant(r: Request): Grant =
        tokens.check(r.authorization) ?: throw unauthorized("Der Zugangs-Token fehlt, ist ungültig oder abgelaufen.")

    /** A registered customer's token; anonymous and legacy (migration) tokens get 401. */
    private fun customer(r: Request): User {
        val g = grant(r)
        if (g.kind != TokenKind.CUSTOMER) throw unauthorized("Dafür musst du angemeldet sein.")
        return state.userById(g.userId!!)
    }

    private fun broker(r: Request, p: String): Pair<Int, JsonElement> {
        val bookingUid = Regex("v2/bookings/([^/]+)").matchEntire(p)?.groupValues?.get(1)?.let(::decode)
        val voucherContract = Regex("v2/customers/contracts/([^/]+)/redeemVoucher").matchEntire(p)?.groupValues?.get(1)?.let(::decode)
        val get = r.method == "GET"
        val post = r.method == "POST"
        return when {
            get && p == "v3/rentalPoints" -> {
                grant(r)
                val (lat, lon) = position(r)
                val radius = r.param("radius")?.toDoubleOrNull() ?: 5000.0
                200 to json("_embedded" to mapOf("rentalPoints" to state.rentalPoints(lat, lon, radius).map { (s, b) -> rentalPoint(s, b) }))
            }
            get && p == "v3/areas" -> {
                grant(r)
                val (lat, lon) = position(r)
                200 to json("_embedded" to mapOf("areas" to state.areasNear(lat, lon, r.list("areaTypes")).map { it.toJson() }))
            }
            get && p == "v2/rentalobjects/damageTypes" -> { grant(r); 200 to damageTypesJson(state.damageTypes) }
            post && p == "v2/customers/authentication/startResetPassword" -> {
                grant(r)
                val body = r.jsonBody()
                state.resetPassword(body.str("email") ?: body.str("mail"))
                200 to json()
            }
            post && p == "v2/customers/authentication/logout" -> { tokens.revoke(grant(r)); 200 to json() }
            get && p == "v2/customers" -> 200 to customer(r).customer.toJson()
            get && p == "v2/customers/contracts" -> customer(r).contract.let {
                200 to it.toJson(state.statusDescription(it.status).replaceFirstChar(Char::uppercase))
            }
            post && voucherContract != null ->
                200 to state.redeemVoucher(customer(r), voucherContract, r.jsonBody().str("voucherCode")).toJson()
            // a try-out user has no bookings (the map asks for the current one of everybody)
            get && p == "v2/bookings" && grant(r).kind != TokenKind.CUSTOMER -> 200 to bookingPage(emptyList(), 0, 10)
            get && p == "v2/bookings" -> 200 to bookings(customer(r), r)
            get && bookingUid != null -> {
                val u = customer(r)
                state.advance()
                val b = state.bookings.firstOrNull { it.uid == bookingUid && it.userId == u.id }
                    ?: throw apingError(404, "Buchung $bookingUid nicht gefunden.")
                200 to b.toJson()
            }
            post && p == "v2/bookingsByLicensePlate" -> {
                val u = customer(r)
                val body = r.jsonBody()
                val plate = body.str("licensePlate")?.trim().takeUnless { it.isNullOrEmpty() }
                    ?: throw apingError(400, "Die Radnummer fehlt.", attributes = mapOf("licensePlate" to "Bitte gib die Radnummer an."))
                val coordinates = body.obj("userLocation")?.obj("position")?.get("coordinates")
                    ?.takeIf { it.isJsonArray && it.asJsonArray.size() >= 2 }?.asJsonArray
                201 to state.book(u, plate, coordinates?.get(1)?.asDouble, coordinates?.get(0)?.asDouble)
                    .also { it.inputType = body.obj("userLocation")?.str("licensePlateInputType") }.toJson()
            }
            post && p == "v2/actions" -> {
                val u = customer(r)
                val body = r.jsonBody()
                state.startAction(u, body.str("bookingUid") ?: throw apingError(400, "bookingUid fehlt."), body.str("type") ?: "")
                200 to json()
            }
            post && p == "v2/damagesByLicensePlate" -> {
                val u = customer(r)
                val body = r.jsonBody()
                state.reportDamage(u, body.str("licensePlate")?.trim(), body.str("type"), body.str("report"), body.str("reportType"), body["location"])
                201 to json()
            }
            else -> throw apingError(404, "Unbekannter Pfad ${r.method} /api/$p.")
        }
    }

    private fun position(r: Request): Pair<Double, Double> {
        val lat = r.param("lat", "latitude")?.toDoubleOrNull()
        val lon = r.param("lon", "longitude")?.toDoubleOrNull()
        if (lat == null || lon == null)
            throw apingError(400, "lat und lon fehlen.", attributes = mapOf("lat" to "Pflichtangabe", "lon" to "Pflichtangabe"))
        return lat to lon
    }

    /**
     * Filters: status = comma-separated BookingStatus names, or "current" (CREATED, CONFIRMED) or
     * "past" (FINISHED, CANCELLED, EXPIRED); page (from 0), size (default 10), sort (containing "asc": oldest first).
     */
    private fun bookings(u: User, r: Request): JsonObject {
        val statuses = r.list("status").map { it.uppercase() }
            .flatMap { when (it) { "CURRENT" -> CURRENT; "PAST" -> PAST; else -> listOf(it) } }
            .toSet().ifEmpty { null }
        val page = (r.param("page")?.toIntOrNull() ?: 0).coerceAtLeast(0)
        val size = (r.param("size")?.toIntOrNull() ?: 10).coerceIn(1, 100)
        val ascending = r.param("sort")?.contains("asc", ignoreCase = true) == true
        state.advance()
        val mine = state.bookings.filter { it.userId == u.id && (statuses == null || it.status in statuses) }
        return bookingPage(if (ascending) mine.sortedBy { it.begin } else mine.sortedByDescending { it.begin }, page, size)
    }
}

private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString
private fun JsonObject.obj(name: String): JsonObject? = get(name)?.takeIf { it.isJsonObject }?.asJsonObject
private fun decode(s: String): String = URLDecoder.decode(s, Charsets.UTF_8)

private fun parseForm(s: String?): Map<String, List<String>> =
    s.orEmpty().split('&').filter { it.isNotEmpty() }
        .groupBy({ decode(it.substringBefore('=')) }, { decode(it.substringAfter('=', "")) })

/** Usage: BackendServerKt [httpPort=8089] [sntpPort=8123]; 0 picks a free port. */
fun main(args: Array<String>) {
    val backend = BackendServer()
    val url = backend.start(args.getOrNull(0)?.toInt() ?: 8089)
    val sntp = SntpResponder()
    val ntpPort = sntp.start(args.getOrNull(1)?.toInt() ?: 8123)
    println("Backend stand-in running")
    println("  broker     ${url}api/")
    println("  token      ${url}auth/   (POST protocol/openid-connect/token)")
    println("  migration  ${url}migration/")
    println("  sntp       udp 127.0.0.1:$ntpPort")
    println("  users      max@fenvonia.test/Radfahren1, erika@fenvonia.test/Erika2024, gesperrt@fenvonia.test/Gesperrt1,")
    println("             legacy 4711-0815/rad2019 (can be migrated), 0815-4711/radeln99 (already migrated)")
    Runtime.getRuntime().addShutdownHook(Thread { sntp.stop(); backend.stop() })
    CountDownLatch(1).await()
}
