package de.fenvonia.aping.apiclient.service

import com.auth0.android.jwt.JWT

import de.fenvonia.aping.model.auth.AccessToken
import de.fenvonia.aping.model.auth.AuthData
import de.fenvonia.aping.model.auth.MigrationStatus
import de.fenvonia.core.util.asBearerToken
import de.fenvonia.core.util.tryLog

import java.io.IOException
import java.util.concurrent.locks.ReentrantReadWriteLock

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import retrofit2.Call
import retrofit2.HttpException

import rx.Observable

/**
 * Supplies bearer tokens and, as an OkHttp Authenticator, re-issues requests that got an auth
 * challenge. accessToken is guarded by tokenLock; authData and tokenCall are guarded by the object
 * monitor.
 */
class TokenValidator(
        private var authData: AuthData,
        val service: TokenService
) : Authenticator {
    private var accessToken: AccessToken? = null
    private var tokenCall: Call<AccessToken>? = null
    private val tokenLock = ReentrantReadWriteLock()

    /**
     * Get Bearer-Token using the current {@link #accessToken}
     */
    private fun currentBearerAccessToken() = accessToken!!.accessToken.asBearerToken()

    /**
     * Drops the cached token and cancels any in-flight token request, so a token fetched with the
     * old credentials is not kept.
     */
    fun setAuthData(authData: AuthData){
        synchronized(this) {
            this.authData = authData
        }
        tryLog { tokenCall?.cancel() }
        // Cleared under the write lock, after the cancel ends a request that may hold it.
        clearToken()
    }

    @Throws(IOException::class)
    private fun callAccessToken() {
        // Building the call and recording it in tokenCall happen under the monitor, so setAuthData
        // either sees this call to cancel or has already swapped authData before it is read.
        val call = synchronized(this) {
            service.requestAccessToken(authData.clientId, authData.username, authData.password, authData.clientSecret, authData.grantType)
                    .also { tokenCall = it }
        }

        // Blocking; callers hold the write lock so only one token request runs at a time.
        val response = call.execute()

        if (response.isSuccessful) {
            accessToken = response.body()?.also {
                // expiresIn arrives in seconds and is rewritten to an absolute epoch-millis
                // deadline, e.g. 3600 becomes now + 3,600,000.
                it.expiresIn = System.currentTimeMillis() + it.expiresIn * 1000
            }
        } else {
            // A failed request leaves no token, so later reads yield "" or no retry.
            accessToken = null
            throw HttpException(response)
        }
    }

    fun getBearerAccessToken(): Observable<String> {
        return composeBearerAccessTokenInternal()
    }

    /**
     * fixme only use where needed (use getBearerAccessToken() or refactor to write lock where necessary!)
     */
    fun composeBearerAccessToken(): Observable<String> {
        // Refreshes an expired token before handing it out; getBearerAccessToken never refreshes.
        return composeBearerAccessTokenInternal {
            tokenLock.writeLock().lock()
            try {
                // double check if token is already expired due to lock acquisition
                if (accessToken!!.expiresIn <= System.currentTimeMillis()) {
                    callAccessToken()
                }
            } finally {
                tokenLock.writeLock().unlock()
            }
        }
    }

    /**
     * Emits "" when no token is held. The read lock is released around refreshStrategy because a
     * read lock cannot be upgraded to the write lock it takes.
     */
    private fun composeBearerAccessTokenInternal(refreshStrategy: () -> Unit = {}): Observable<String> {
        return Observable.fromCallable {
            tokenLock.readLock().lock()

            if (accessToken == null) {
                tokenLock.readLock().unlock()

                return@fromCallable ""
            }

            // Without a refresh strategy an expired token is still emitted as is.
            if (accessToken!!.expiresIn <= System.currentTimeMillis()) {
                tokenLock.readLock().unlock()

                refreshStrategy.invoke()

                // After the refresh the token may be null again if the request failed, and
                // currentBearerAccessToken would then throw.
                tokenLock.readLock().lock()
            }

            try {
                currentBearerAccessToken()
            } finally {
                tokenLock.readLock().unlock()
            }
        }
    }

    /**
     * Reads the migrationStatus claim; a missing or unknown value counts as NO_MIGRATION_NEEDED.
     * The enum constant itself is mutated, so its token and message fields are shared across
     * calls.
     */
    private fun extractMigrationStatus(): MigrationStatus {
        tokenLock.readLock().lock()
        val token = try {
            accessToken!!.accessToken
        } finally {
            tokenLock.readLock().unlock()
        }
        val jwt = JWT(token)

        val migrationStatusString = jwt.getClaim("migrationStatus").asString()
        val customerMigrationStatus = MigrationStatus.values().firstOrNull { it.name == migrationStatusString } ?: MigrationStatus.NO_MIGRATION_NEEDED

        when (customerMigrationStatus) {
            MigrationStatus.NO_MIGRATION_NEEDED -> {
                // Nothing to do
            }
            MigrationStatus.CAN_BE_MIGRATED -> {
                customerMigrationStatus.token = token
            }
            else -> {
                customerMigrationStatus.migrationErrorMessage = jwt.getClaim("migrationErrorMessage").asString()
                // Blank messages are stored as null so callers test only for null.
                if (customerMigrationStatus.migrationErrorMessage.isNullOrBlank()) {
                    customerMigrationStatus.migrationErrorMessage = null
                }
            }
        }

        return customerMigrationStatus
    }
    /**
     * Called when authentication is needed.
     *
     * @param route    The route is null if the request is sent without a connection (as is the
     * case for requests to an HTTPS server making use of an HTTP proxy, for
     * example).
     * @param response the failed response header.
     * @return a new request or `null` if no response should be sent at all.
     * @throws IOException if {@link !canceled()} should return `true`
     */
    @Throws(IOException::class)
    override fun authenticate(route: Route?, response: Response): Request? {
        // A challenge on logout is not answered with a new token. The path carries the base URL's
        // path (e.g. /api/) in front.
        if (response.request.url.encodedPath.endsWith("/v2/customers/authentication/logout")) {
            return null
        }

        var isLocked = true

        tokenLock.writeLock().lock()
        try {
            // The token is still valid, so the 401 was not caused by expiry: retry once with the
            // current token, then give up on the follow-up response.
            if (accessToken != null && accessToken!!.expiresIn > System.currentTimeMillis()) {
                if (response.priorResponse == null) {
                    // Downgrade: take the read lock before releasing the write lock so the token
                    // cannot change before retry reads it; retry releases the read lock.
                    tokenLock.readLock().lock()
                    tokenLock.writeLock().unlock()
                    isLocked = false
                    return retry(response) // "Sometimes we just have to wait :)"
                }
                return null
            }

            // An IOException or HttpException here propagates out of authenticate after the
            // finally releases the write lock.
            callAccessToken()

            tokenLock.readLock().lock()
        } finally {
            if (isLocked) tokenLock.writeLock().unlock()
        }

        // The read lock taken after the refresh is released here or inside retry.
        return if (accessToken == null) {
            tokenLock.readLock().unlock()
            null
        } else retry(response)
    }

    /**
     * The failed response is closed so its connection can be reused.
     */
    private fun getBuilder(failedResponse: Response): Request.Builder {
        val builder = failedResponse.request.newBuilder()
        failedResponse.close()
        return builder
    }

    /**
     * @return Request with new "Authorization"-Header
     */
    private fun retry(failedResponse: Response): Request {
        val bearerString = try {
            currentBearerAccessToken()
        } finally {
            tokenLock.readLock().unlock()
        }
        return getBuilder(failedResponse)
                    .header("Authorization", bearerString)
                .build()
    }

    fun loginUser(authData: AuthData): Observable<MigrationStatus> {
        setAuthData(authData)

        return Observable.fromCallable {
            tokenLock.writeLock().lock()
            try {
                callAccessToken()
            } finally {
                tokenLock.writeLock().unlock()
            }

            // Runs after the write lock is released and takes the read lock itself.
            extractMigrationStatus()
        }
    }

    fun clearToken() {
        tokenLock.writeLock().lock()
        accessToken = null
        tokenLock.writeLock().unlock()
    }
}
