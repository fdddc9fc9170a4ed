/*
 * Wires the Koin module that builds the HTTP clients, Retrofit services and Gson used to talk to
 * the backend. Factory-scoped services are rebuilt on every resolution, so each one reads
 * HostSettings.backendUrl at that moment and falls back to the current AppModeProvider mode's
 * endpoint when it is null. The broker service runs through an OkHttpClient that uses the
 * singleton TokenValidator as its authenticator and the singleton custom Gson. The token service
 * gets its own client with neither.
 */
package de.fenvonia.aping

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import de.fenvonia.aping.apiclient.ApingDataProvider
import de.fenvonia.aping.apiclient.error.ErrorWrappingInterceptor
import de.fenvonia.aping.apiclient.gson.AreaDeserializer
import de.fenvonia.aping.apiclient.gson.BookingDeserializer
import de.fenvonia.aping.apiclient.gson.BookingListDeserializer
import de.fenvonia.aping.apiclient.gson.BusinessAreaDeserializer
import de.fenvonia.aping.apiclient.gson.BusinessAreaListDeserializer
import de.fenvonia.aping.apiclient.gson.CalendarDeserializer
import de.fenvonia.aping.apiclient.gson.ContractDeserializer
import de.fenvonia.aping.apiclient.gson.PositionDeserializer
import de.fenvonia.aping.apiclient.gson.RentalObjectDeserializer
import de.fenvonia.aping.apiclient.gson.RentalPointDeserializer
import de.fenvonia.aping.apiclient.gson.RentalPointListDeserializer
import de.fenvonia.aping.apiclient.service.BrokerService
import de.fenvonia.aping.apiclient.service.HeadersInterceptor
import de.fenvonia.aping.apiclient.service.TokenService
import de.fenvonia.aping.apiclient.service.TokenValidator
import de.fenvonia.aping.model.auth.AuthDataValues
import de.fenvonia.aping.model.base.Position
import de.fenvonia.aping.model.booking.Area
import de.fenvonia.aping.model.booking.BookingList
import de.fenvonia.aping.model.booking.IBooking
import de.fenvonia.aping.model.customer.contract.IContract
import de.fenvonia.aping.model.operation.BusinessAreaDto
import de.fenvonia.aping.model.operation.BusinessAreaList
import de.fenvonia.aping.model.search.RentalPoint
import de.fenvonia.aping.model.search.RentalPointList
import de.fenvonia.aping.model.search.rentalobject.RentalObject
import de.fenvonia.aping.util.AppModeProvider
import de.fenvonia.core.ReloadableModule
import de.fenvonia.core.constants.HostSettings
import de.fenvonia.core.util.DateUtils
import org.koin.dsl.module
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.TimeUnit

object ApingNetworkModule : ReloadableModule() {

    override fun invoke() = module {
        // Single instance built from the saved auth data, so every broker OkHttpClient made below
        // uses the same validator.
        single { TokenValidator(get<AuthDataValues>().getSavedData(), get()) }
        // With backendUrl ending in a slash, the token base URL becomes that value plus auth/.
        // Retrofit rejects base URLs without a trailing slash, so backendUrl must end with one.
        factory {
            (HostSettings.backendUrl?.let { "${it}auth/" } ?: get<AppModeProvider>().getCurrentApingMode().tokenEndPoint)
                    .let { buildTokenService(it) }
        }
        // Same fallback as the token service, but with the api/ suffix; the client and Gson are
        // resolved from the definitions below.
        factory { buildBrokerService(get(), HostSettings.backendUrl?.let { "${it}api/" } ?: get<AppModeProvider>().getCurrentApingMode().endPoint, get()) }
        // Factory scope means each resolution builds a new client with its own connection pool.
        factory { buildOkHttpClient(get()) }
        factory { ApingDataProvider(get(), get(), get()) }
        // Single, so every broker service shares one Gson with the registered deserializers.
        single { createGson(get()) }
    }

    /**
     * OkHttp calls the authenticator on a 401 response, letting TokenValidator supply a request to
     * retry. HeadersInterceptor runs on each network attempt, including retries and redirects.
     * ErrorWrappingInterceptor runs once per call around the whole chain.
     */
    fun buildOkHttpClient(accessTokenValidator: TokenValidator): OkHttpClient {
        return OkHttpClient.Builder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .authenticator(accessTokenValidator)
                .addNetworkInterceptor(HeadersInterceptor())
                .addInterceptor(ErrorWrappingInterceptor())
                .build()
    }

    /**
     * Calls returned as RxJava 1 observables subscribe on the io scheduler unless the caller
     * applies another subscribeOn.
     */
    fun buildBrokerService(httpClient: OkHttpClient, baseUrl: String, gson: Gson): BrokerService {
        return Retrofit.Builder()
                .client(httpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(BrokerService::class.java)
    }

    /**
     * Uses the same timeouts and interceptors as buildOkHttpClient but no authenticator, so a 401
     * from the token endpoint reaches the caller instead of going through TokenValidator.
     */
    fun buildTokenService(baseUrl: String): TokenService {
        val client = OkHttpClient.Builder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .addNetworkInterceptor(HeadersInterceptor())
                .addInterceptor(ErrorWrappingInterceptor())
                .build()

        // A default Gson is used, so neither the custom deserializers nor the Expose filter apply
        // to token responses.
        return Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .baseUrl(baseUrl)
                .build()
                .create(TokenService::class.java)
    }

    /**
     * Types with a registered deserializer are parsed by it. For every other type, the reflective
     * adapter reads only fields marked with Expose and leaves the rest unset.
     */
    fun createGson(dateUtils: DateUtils): Gson {
        return GsonBuilder()
                .registerTypeAdapter(Position::class.java, PositionDeserializer())
                .registerTypeAdapter(Calendar::class.java, CalendarDeserializer(dateUtils))
                .registerTypeAdapter(IContract::class.java, ContractDeserializer(dateUtils))
                .registerTypeAdapter(IBooking::class.java, BookingDeserializer())
                .registerTypeAdapter(BookingList::class.java, BookingListDeserializer())
                .registerTypeAdapter(RentalObject::class.java, RentalObjectDeserializer())
                .registerTypeAdapter(Area::class.java, AreaDeserializer())
                .registerTypeAdapter(RentalPointList::class.java, RentalPointListDeserializer())
                .registerTypeAdapter(RentalPoint::class.java, RentalPointDeserializer())
                .registerTypeAdapter(BusinessAreaDto::class.java, BusinessAreaDeserializer())
                .registerTypeAdapter(BusinessAreaList::class.java, BusinessAreaListDeserializer())
                .excludeFieldsWithoutExposeAnnotation()
                .create()
    }
}
