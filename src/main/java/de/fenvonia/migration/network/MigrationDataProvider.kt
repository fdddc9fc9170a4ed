package de.fenvonia.migration.network

import de.fenvonia.migration.model.CustomerData
import de.fenvonia.migration.model.FinishMigrationResponse
import de.fenvonia.migration.model.StartMigrationResponse

import rx.Observable

/**
 * Interface that defines a MigrationDataProvider class. This class is responsible for handling
 * migration remote data
 */
interface MigrationDataProvider {
    /**
     * Method to start the migration process
     */
    fun startMigration(
        accessToken: String,
        halPassword: String
    ): Observable<StartMigrationResponse>

    /**
     * Method to finish the migration process
     */
    fun finishMigration(
        accessToken: String,
        halPassword: String,
        patchedCustomerData: CustomerData
    ): Observable<FinishMigrationResponse>
}
