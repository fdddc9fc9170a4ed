/*
 * Lifecycle-scoped facade with no state of its own: the migration start and finish calls pass
 * straight through to MigrationDataProvider, and login passes through to ApingDataProvider. Each
 * call returns an RxJava Observable, so nothing runs until the caller subscribes, and the caller
 * decides the order of the calls.
 */
package de.fenvonia.migration.fragment

import android.content.Context
import androidx.lifecycle.ViewModel
import de.fenvonia.aping.apiclient.ApingDataProvider
import de.fenvonia.aping.model.auth.AuthDataValues
import de.fenvonia.aping.model.auth.MigrationStatus
import de.fenvonia.migration.model.CustomerData
import de.fenvonia.migration.model.FinishMigrationResponse
import de.fenvonia.migration.model.StartMigrationResponse
import de.fenvonia.migration.network.MigrationDataProvider
import rx.Observable

class MigrationViewModel(
    private val migrationDataProvider: MigrationDataProvider,
    private val apingDataProvider: ApingDataProvider,
    private val authDataValues: AuthDataValues
) : ViewModel() {

    fun startMigration(token: String, halPassword: String): Observable<StartMigrationResponse> =
        migrationDataProvider.startMigration(token, halPassword)

    fun finishMigration(token: String, halPassword: String, customerData: CustomerData): Observable<FinishMigrationResponse> =
        migrationDataProvider.finishMigration(token, halPassword, customerData)

    /**
     * The raw username and password are first turned into login auth data by AuthDataValues, and
     * only that auth data is sent.
     */
    fun loginUser(username: String, password: String, context: Context): Observable<MigrationStatus> =
        apingDataProvider.loginUser(authDataValues.loginAuthData(username, password))
}
