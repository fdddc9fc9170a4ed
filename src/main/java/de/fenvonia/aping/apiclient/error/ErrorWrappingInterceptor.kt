/*
 * Sends each request down the OkHttp chain and turns a non-successful response, or any throwable
 * raised on the way, into an ApiException naming the request.
 */
package de.fenvonia.aping.apiclient.error

import okhttp3.Interceptor
import okhttp3.Response

/**
 * All throwables caused while a request are wrapped to an [ApiException].
 */
class ErrorWrappingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val response = chain.proceed(chain.request())

            return if (response.isSuccessful) {
                response
            } else {
                throw ApiException(response.request, HttpException(response))
            }
        } catch (e: Throwable) {
            // An ApiException from the non-successful branch is rethrown as is, so it is not
            // wrapped twice.
            throw if (e is ApiException) e else ApiException(chain.request(), e)
        }
    }
}
