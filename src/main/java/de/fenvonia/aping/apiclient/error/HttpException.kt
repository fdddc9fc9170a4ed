/*
 * Carries a failed response's status code and body text as an exception whose message reads "HTTP
 * <code> - <message>".
 */
package de.fenvonia.aping.apiclient.error

import okhttp3.Response

/**
 * Throw for responses that aren't considered successful.
 */
class HttpException : Exception {
    val errorBody: String?
    val responseCode: Int

    constructor(response: Response) : this(
        errorBody = response.body?.string(),
        responseMessage = response.message,
        responseCode = response.code
    ) {
        // Runs after the body text has been read into errorBody, so the body is no longer needed.
        response.body?.close()
    }

    constructor(
        errorBody: String?,
        responseMessage: String,
        responseCode: Int
    ) : super("HTTP $responseCode - $responseMessage") {
        this.errorBody = errorBody
        this.responseCode = responseCode
    }
}
