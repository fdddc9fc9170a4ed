/*
 * Declares the broker HTTP API for Retrofit: each method is one request whose relative path is
 * resolved against the Retrofit base URL, and whose response body is converted into the
 * Observable's type. Every call takes the Authorization header value as a parameter, so callers
 * must obtain and format the token first, and the only fixed header added here is the JSON Accept
 * header. Calls whose body is not used are typed Observable<Unit>.
 */
package de.fenvonia.aping.apiclient.service

import de.fenvonia.aping.model.auth.ResetPasswordRequest
import de.fenvonia.aping.model.booking.BookByLicensePlateRequest
import de.fenvonia.aping.model.booking.BookingList
import de.fenvonia.aping.model.booking.CreateActionRequest
import de.fenvonia.aping.model.booking.IBooking
import de.fenvonia.aping.model.customer.Customer
import de.fenvonia.aping.model.customer.contract.Credit
import de.fenvonia.aping.model.customer.contract.IContract
import de.fenvonia.aping.model.customer.contract.VoucherRequest
import de.fenvonia.aping.model.damage.DamageTypes
import de.fenvonia.aping.model.damage.DamagesRequest
import de.fenvonia.aping.model.operation.BusinessAreaList
import de.fenvonia.aping.model.search.RentalPointList
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import rx.Observable

interface BrokerService {
    /**
     * Each entry of params is added as one query parameter of the request.
     */
    @GET("v2/bookings")
    @Headers("Accept: application/json")
    fun getBookings(
        @Header("Authorization") token: String,
        @QueryMap params: Map<String, String>
    ): Observable<BookingList>

    /**
     * uid replaces {uid} in the path and is URL-encoded by Retrofit.
     */
    @GET("v2/bookings/{uid}")
    @Headers("Accept: application/json")
    fun getBooking(
        @Path("uid") uid: String,
        @Header("Authorization") token: String
    ): Observable<IBooking>

    /**
     * The request body is serialized by the configured converter, and the booking comes back as
     * IBooking.
     */
    @POST("v2/bookingsByLicensePlate")
    @Headers("Accept: application/json")
    fun bookByLicensePlate(
        @Header("Authorization") token: String,
        @Body bookRequest: BookByLicensePlateRequest
    ): Observable<IBooking>

    @POST("v2/actions")
    @Headers("Accept: application/json")
    fun createAction(
        @Header("Authorization") token: String,
        @Body request: CreateActionRequest
    ): Observable<Unit>

    @POST("v2/damagesByLicensePlate")
    @Headers("Accept: application/json")
    fun postDamagesByLicensePlate(
        @Header("Authorization") token: String,
        @Body request: DamagesRequest
    ): Observable<Unit>


    @GET("v2/customers")
    @Headers("Accept: application/json")
    fun getCustomers(@Header("Authorization") token: String): Observable<Customer>


    /**
     * The v3 response is a RentalPointList, and its embedded-points layout is what
     * RentalPointListDeserializer reads.
     */
    @GET("v3/rentalPoints")
    @Headers("Accept: application/json")
    fun getRentalPointsResults(
        @Header("Authorization") token: String,
        @QueryMap params: Map<String, String>
    ): Observable<RentalPointList>


    @GET("v2/rentalobjects/damageTypes")
    @Headers("Accept: application/json")
    fun getDamageTypes(@Header("Authorization") token: String): Observable<DamageTypes>


    @POST("v2/customers/authentication/startResetPassword")
    @Headers("Accept: application/json")
    fun resetPassword(@Header("Authorization") token: String, @Body email: ResetPasswordRequest): Observable<Unit>


    @GET("v2/customers/contracts")
    @Headers("Accept: application/json")
    fun getContracts(@Header("Authorization") token: String): Observable<IContract>


    @POST("v2/customers/authentication/logout")
    @Headers("Accept: application/json")
    fun postLogout(@Header("Authorization") token: String): Observable<Unit>


    /**
     * Each element of areaTypes is sent as its own areaTypes query parameter, so two types give
     * areaTypes=a&areaTypes=b, while lat and lon are written as decimal numbers.
     */
    @GET("v3/areas")
    @Headers("Accept: application/json")
    fun getOperationAreas(
        @Header("Authorization") token: String,
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("areaTypes") areaTypes: List<String>
    ): Observable<BusinessAreaList>


    /**
     * With encoded = false, Retrofit percent-encodes contractId, so the raw id is passed in; the
     * response body is read as Credit.
     */
    @POST("v2/customers/contracts/{contractId}/redeemVoucher")
    @Headers("Accept: application/json")
    fun redeemVoucher(
        @Header("Authorization") token: String,
        @Path(encoded = false, value = "contractId") contractId: String,
        @Body voucherRequest: VoucherRequest
    ): Observable<Credit>


}
