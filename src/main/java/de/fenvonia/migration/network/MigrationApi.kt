/*
 * Declares the two Retrofit POST calls of the migration flow, start and finish, each sending a
 * JSON body with an Authorization header and emitting the parsed response through an RxJava
 * Observable.
 */
package de.fenvonia.migration.network

import de.fenvonia.migration.model.FinishMigrationRequest
import de.fenvonia.migration.model.FinishMigrationResponse
import de.fenvonia.migration.model.StartMigrationRequest
import de.fenvonia.migration.model.StartMigrationResponse

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

import rx.Observable

/**
 * Interface for network requests
 */
interface MigrationApi {
    /**
     * The path is relative, so the base URL given to Retrofit must end with a slash.
     */
    @POST("v1/startMigration")
    @Headers("Accept: application/json")
    fun startMigration(
        @Header("Authorization") bearerAccessToken: String,
        @Body startMigrationRequest: StartMigrationRequest
    ): Observable<StartMigrationResponse>

    @POST("v1/finishMigration")
    @Headers("Accept: application/json")
    fun finishMigration(
        @Header("Authorization") bearerAccessToken: String,
        @Body finishMigrationRequest: FinishMigrationRequest
    ): Observable<FinishMigrationResponse>
}
