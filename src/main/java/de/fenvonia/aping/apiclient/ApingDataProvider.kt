package de.fenvonia.aping.apiclient

import de.fenvonia.aping.apiclient.service.BrokerService
import de.fenvonia.aping.apiclient.service.TokenValidator
import de.fenvonia.aping.model.auth.AuthData
import de.fenvonia.aping.model.auth.AuthDataValues
import de.fenvonia.aping.model.auth.MigrationStatus
import de.fenvonia.aping.model.auth.ResetPasswordRequest
import de.fenvonia.aping.model.booking.BookByLicensePlateRequest
import de.fenvonia.aping.model.booking.BookingList
import de.fenvonia.aping.model.booking.BookingSort
import de.fenvonia.aping.model.booking.CreateActionRequest
import de.fenvonia.aping.model.booking.IBooking
import de.fenvonia.aping.model.customer.Customer
import de.fenvonia.aping.model.customer.contract.Credit
import de.fenvonia.aping.model.customer.contract.IContract
import de.fenvonia.aping.model.customer.contract.VoucherRequest
import de.fenvonia.aping.model.damage.DamageTypes
import de.fenvonia.aping.model.damage.DamagesRequest
import de.fenvonia.aping.model.operation.AreaType
import de.fenvonia.aping.model.operation.BusinessAreaList
import de.fenvonia.aping.model.search.RentalPointList
import de.fenvonia.aping.model.search.SearchPosition

import rx.Observable

/**
 * The one way into the broker API: each call first takes the current bearer token and then runs
 * the request with it. A missing or expired token gets a 401, which the TokenValidator answers by
 * fetching a new token and repeating the request.
 */
class ApingDataProvider(
    private val brokerService: BrokerService,
    private val tokenValidator: TokenValidator,
    private val authDataValues: AuthDataValues,
) {

    private fun <T> withToken(call: (String) -> Observable<T>): Observable<T> =
        tokenValidator.getBearerAccessToken().flatMap(call)

    /**
     * The user's first current booking; emits nothing when there is none.
     */
    val currentBooking: Observable<IBooking>
        get() = getCurrentBookings(0).concatMap { Observable.from(it.bookings.take(1)) }

    val damageTypes: Observable<DamageTypes>
        get() = withToken { brokerService.getDamageTypes(it) }

    fun getCurrentBookings(page: Int): Observable<BookingList> = getBookings(CURRENT, page, BookingSort.ASC)

    fun getFinishedBookings(page: Int): Observable<BookingList> = getBookings(FINISHED, page, BookingSort.DESC)

    private fun getBookings(filter: String, page: Int, sort: BookingSort): Observable<BookingList> = withToken {
        brokerService.getBookings(it, mapOf("status" to filter, "page" to page.toString(), "size" to PAGE_SIZE, "sort" to sort.name))
    }

    fun getBooking(uid: String): Observable<IBooking> = withToken { brokerService.getBooking(uid, it) }

    fun bookByLicensePlate(request: BookByLicensePlateRequest): Observable<IBooking> =
        withToken { brokerService.bookByLicensePlate(it, request) }

    fun createAction(request: CreateActionRequest): Observable<Unit> = withToken { brokerService.createAction(it, request) }

    fun getRentalPoints(position: SearchPosition): Observable<RentalPointList> = withToken {
        brokerService.getRentalPointsResults(it, mapOf(
            "lat" to position.latitude.toString(),
            "lon" to position.longitude.toString(),
            "radius" to position.radiusInMeter.toString()
        ))
    }

    fun getOperationArea(position: SearchPosition): Observable<BusinessAreaList> = withToken {
        brokerService.getOperationAreas(it, position.latitude, position.longitude, AreaType.values().map { type -> type.value })
    }

    fun postRentalObjectDamages(request: DamagesRequest): Observable<Unit> =
        withToken { brokerService.postDamagesByLicensePlate(it, request) }

    fun getContract(): Observable<IContract> = withToken { brokerService.getContracts(it) }

    fun getCustomers(): Observable<Customer> = withToken { brokerService.getCustomers(it) }

    fun redeemVoucher(contractId: String, voucherCode: String): Observable<Credit> =
        withToken { brokerService.redeemVoucher(it, contractId, VoucherRequest(voucherCode)) }

    fun resetPassword(email: String): Observable<Unit> = withToken { brokerService.resetPassword(it, ResetPasswordRequest(email)) }

    /**
     * A refused login leaves the try-out credentials in place, so the calls that follow (reset
     * password, search) do not keep asking for a token with the refused ones.
     */
    fun loginUser(authData: AuthData): Observable<MigrationStatus> =
        tokenValidator.loginUser(authData).doOnError { tokenValidator.setAuthData(authDataValues.tryOutAuthData()) }

    /**
     * Ends the session on the server, forgets the stored credentials and continues with
     * [authData] (the try-out credentials), also when the server call fails.
     */
    fun logOut(authData: AuthData): Observable<Unit> =
        withToken { brokerService.postLogout(it) }
            .doAfterTerminate {
                authDataValues.deleteCredentials()
                tokenValidator.setAuthData(authData)
            }

    companion object {
        private const val CURRENT = "current"
        private const val FINISHED = "past"
        private const val PAGE_SIZE = "10"
    }
}
