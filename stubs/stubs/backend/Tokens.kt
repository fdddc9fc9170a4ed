// Stand-in for the app's backend (broker, token service, migration): the Keycloak-like token
// service's access tokens. JWTs signed HS256 with javax.crypto HMAC, with the claims the app
// reads (sub, iat, exp, migrationStatus, migrationErrorMessage); checks and revocation.
package stubs.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** ANONYMOUS: client_credentials try-out user; CUSTOMER: registered user; MIGRATION: legacy login. */
enum class TokenKind { ANONYMOUS, CUSTOMER, MIGRATION }

class Grant(val jti: String, val kind: TokenKind, val userId: String?, val expiresAt: Long)

class Tokens(private val clock: () -> Long) {
    var issuer = "http://127.0.0.1/auth"
    var lifetimeSeconds = 300L
    private val key = ByteArray(32).also { SecureRandom().nextBytes(it) }
    private val grants = HashMap<String, Grant>()
    private val revoked = HashSet<String>()
    private val b64 = Base64.getUrlEncoder().withoutPadding()

    @Synchronized fun issue(kind: TokenKind, user: User?, clientId: String, migrationStatus: String? = null, migrationErrorMessage: String? = null): String {
        val iat = clock() / 1000
        val exp = iat + lifetimeSeconds
        val jti = UUID.randomUUID().toString()
        grants[jti] = Grant(jti, kind, user?.id, exp * 1000)
        val claims = json(
            "jti" to jti, "iss" to issuer, "sub" to (user?.id ?: "anonymous-$jti"), "typ" to "Bearer", "azp" to clientId,
            "iat" to iat, "exp" to exp, "preferred_username" to (user?.email ?: user?.halLogin),
            "migrationStatus" to migrationStatus, "migrationErrorMessage" to migrationErrorMessage,
        )
        val unsigned = encode(json("alg" to "HS256", "typ" to "JWT")) + "." + encode(claims)
        return unsigned + "." + b64.encodeToString(hmac(unsigned))
    }

    /** The grant behind "Bearer <jwt>" if signed here, by this issuer, not expired and not revoked. */
    @Synchronized fun check(authorization: String?): Grant? {
        val token = authorization?.takeIf { it.startsWith("Bearer ") }?.substring(7)?.trim() ?: return null
        val parts = token.split('.')
        if (parts.size != 3) return null
        val signature = runCatching { Base64.getUrlDecoder().decode(parts[2]) }.getOrNull() ?: return null
        if (!MessageDigest.isEqual(signature, hmac(parts[0] + "." + parts[1]))) return null
        val claims = runCatching { JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[1]))).asJsonObject }
            .getOrNull() ?: return null
        if (claims["iss"]?.asString != issuer || (claims["exp"]?.asLong ?: 0) * 1000 <= clock()) return null
        val grant = grants[claims["jti"]?.asString] ?: return null
        return grant.takeIf { it.jti !in revoked }
    }

    @Synchronized fun revoke(grant: Grant) { revoked += grant.jti }

    private fun encode(o: JsonObject) = b64.encodeToString(o.toString().toByteArray())

    private fun hmac(data: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(data.toByteArray())
}
