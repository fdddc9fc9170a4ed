package de.fenvonia.aping.apiclient.error

import okhttp3.Request

/**
 * Wraps HTTP and parsing exceptions to an [ApiException].
 */
class ApiException(message: String?, cause: Throwable) : Exception(message, cause) {
    constructor(cause: Throwable) : this(null as String?, cause)

    /**
     * The message carries the method, the encoded path and the "b3" header value, which reads
     * "null" when that header is absent.
     */
    constructor(request: Request, cause: Throwable) : this("Api: ${request.method} ${request.url.encodedPath} : ${request.header("b3")}", cause)
}
