/*
 * Declares the past-bookings database with DAOs for finished bookings and remote keys, plus a
 * shared lock and a volatile slot for a shared instance.
 */
package de.fenvonia.callabike.core.database.db

import locking.DatabaseLock
import persistence.FinishedBookingDao
import persistence.RemoteKeysDao
import room.RoomDatabase

abstract class PastBookingsDatabase : RoomDatabase() {

    abstract fun getRemoteKeysDao(): RemoteKeysDao
    abstract fun getFinishedBookingDao(): FinishedBookingDao

    companion object {
        @JvmField
        @Volatile
        var instance: PastBookingsDatabase? = null

        @JvmField
        val sharedLock = DatabaseLock(1)

    }
}
