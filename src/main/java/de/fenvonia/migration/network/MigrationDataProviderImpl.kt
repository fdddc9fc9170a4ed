/*
 * Builds one OkHttp client and Retrofit instance at construction and uses them to run the start
 * and finish migration calls. The init block sets the timeouts and adds a network headers
 * interceptor, an error-wrapping interceptor and an optional caller-supplied interceptor before
 * creating the MigrationApi proxy. Each call turns the access token into a bearer header and wraps
 * the request in a shorter Observable timeout with the error-wrapping operator. It then subscribes
 * on the IO scheduler.
 */
package de.fenvonia.migration.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import de.fenvonia.aping.apiclient.error.ErrorWrappingInterceptor
import de.fenvonia.aping.apiclient.error.ErrorWrappingOperator
import de.fenvonia.aping.apiclient.service.HeadersInterceptor
import de.fenvonia.core.util.asBearerToken
import de.fenvonia.migration.model.CustomerData
import de.fenvonia.migration.model.FinishMigrationRequest
import de.fenvonia.migration.model.FinishMigrationResponse
import de.fenvonia.migration.model.StartMigrationRequest
import de.fenvonia.migration.model.StartMigrationResponse

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import rx.Observable
import rx.schedulers.Schedulers

/**
 * Implementation of a MigrationDataProvider class. This class is responsible for handling migration remote data
 */
class MigrationDataProviderImpl(
    baseUrl: String,
    interceptor: Interceptor?
) : MigrationDataProvider {
    /**
     * Assigned once in init; every request goes through this proxy.
     */
    private val migrationApi: MigrationApi

    /**
     * Seconds, shared by the connect, read and write timeouts of the HTTP client.
     */
    private val timeout = 40L

    companion object {
        fun createGson(): Gson {
            return GsonBuilder()
                .setLenient()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
        }
    }

    init {
        val httpClientBuilder = OkHttpClient.Builder()
            .connectTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(timeout, TimeUnit.SECONDS)
            .writeTimeout(timeout, TimeUnit.SECONDS)
            .addNetworkInterceptor(HeadersInterceptor())
            .addInterceptor(ErrorWrappingInterceptor())
        // Added after ErrorWrappingInterceptor, so the optional interceptor runs later in the
        // application interceptor chain.
        interceptor?.let { httpClientBuilder.addInterceptor(interceptor) }
        val httpClient = httpClientBuilder.build()
        val retrofit = Retrofit.Builder()
            .client(httpClient)
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(GsonConverterFactory.create(createGson()))
            .build()
        migrationApi = retrofit.create(MigrationApi::class.java)
    }

    private fun <T : Any> withTimeout(observable: Observable<T>): Observable<T> {
        // The Rx timeout is 40 - 10 = 30 seconds, so a stalled call fails with TimeoutException
        // before the 40-second client timeouts, and errors then pass through
        // ErrorWrappingOperator.
        return observable.timeout(timeout - 10L, TimeUnit.SECONDS)
            .lift(ErrorWrappingOperator())
    }

    override fun startMigration(
        accessToken: String,
        halPassword: String
    ): Observable<StartMigrationResponse> {
        return withTimeout(
            migrationApi.startMigration(
                accessToken.asBearerToken(),
                StartMigrationRequest(halPassword)
            )
        )
            .subscribeOn(Schedulers.io())
    }

    override fun finishMigration(
        accessToken: String,
        halPassword: String,
        patchedCustomerData: CustomerData
    ): Observable<FinishMigrationResponse> {
        return withTimeout(
            migrationApi.finishMigration(
                accessToken.asBearerToken(),
                FinishMigrationRequest(halPassword, patchedCustomerData)
            )
        )
            .subscribeOn(Schedulers.io())
    }
}
