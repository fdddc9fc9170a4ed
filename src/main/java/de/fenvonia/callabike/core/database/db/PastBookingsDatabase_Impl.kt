/*
 * Implements the past-bookings database. Each DAO is created on first request and given this
 * database. The class also supplies an open delegate, an invalidation tracker over the
 * finishedBookings and remote_keys tables, no auto-migrations and no type converters.
 */
package de.fenvonia.callabike.core.database.db

import kotlin.Lazy
import kotlin.reflect.KClass
import opendelegate.OpenDelegate
import persistence.FinishedBookingDao
import persistence.PastBookingsOpenDelegate
import persistence.RemoteKeysDao
import room.InvalidationTracker

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class PastBookingsDatabase_Impl : PastBookingsDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so concurrent first calls to getFinishedBookingDao
   * share one DAO instance.
   */
  val _finishedBookingDao: Lazy<FinishedBookingDao> = lazy {
    PastBookingsDatabase_Impl_FinishedBookingDao_Impl(this)
  }

  val _remoteKeysDao: Lazy<RemoteKeysDao> = lazy {
    PastBookingsDatabase_Impl_RemoteKeysDao_Impl(this)
  }

  public override fun createAutoMigrations(autoMigrationSpecs: LinkedHashMap<KClass<*>, Any>): List<Any> {
    val _autoMigrations: MutableList<Any> = ArrayList<Any>()
    return _autoMigrations
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: LinkedHashMap<String, String> = LinkedHashMap<String, String>()
    val _viewTables: LinkedHashMap<String, Set<String>> = LinkedHashMap<String, Set<String>>()
    // Only finishedBookings and remote_keys are tracked for changes, with no shadow tables and no
    // views.
    return InvalidationTracker(this, _shadowTablesMap,
        _viewTables, "finishedBookings", "remote_keys")
  }

  public override fun createOpenHelper(): OpenDelegate {
    return PastBookingsOpenDelegate(this)
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<KClass<*>> {
    val _autoMigrationSpecsSet: LinkedHashSet<KClass<*>> = LinkedHashSet<KClass<*>>()
    return _autoMigrationSpecsSet
  }

  /**
   * Each DAO maps to an empty list, meaning neither one declares any required type converter.
   */
  public override fun getRequiredTypeConverters(): LinkedHashMap<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: LinkedHashMap<KClass<*>, List<KClass<*>>> = LinkedHashMap<KClass<*>, List<KClass<*>>>()
    _typeConvertersMap.put(FinishedBookingDao::class, emptyList())
    _typeConvertersMap.put(RemoteKeysDao::class, emptyList())
    return _typeConvertersMap
  }

  public override fun getFinishedBookingDao(): FinishedBookingDao = _finishedBookingDao.value

  public override fun getRemoteKeysDao(): RemoteKeysDao = _remoteKeysDao.value
}
