/*
 * Supplies damage reporting with damage types, posting and the user's location. Damage types are
 * cached in memory for three hours (10,800,000 ms). After that time a load fetches from the data
 * provider, merges the bike and pedelec lists and refreshes the cache; before it, a load returns
 * the cached list. Posting and location requests pass straight through.
 */
package de.fenvonia.damages

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

import de.fenvonia.aping.apiclient.ApingDataProvider
import de.fenvonia.aping.model.damage.DamageType
import de.fenvonia.aping.model.damage.DamageTypes
import de.fenvonia.aping.model.damage.DamagesRequest
import de.fenvonia.core.eventbus.mapOnComputation
import de.fenvonia.core.location.ILocationProvider
import de.fenvonia.core.location.LatLng
import de.fenvonia.core.location.UserLocationProvider

import rx.Observable

class DamageReportViewModel(private val dataProvider: ApingDataProvider, private val locationProvider: ILocationProvider) : ViewModel() {

    private val bikeDamageType = "bike"
    private val pedelecDamageType = "pedelec"
    private val damageTypesValidDuration = 3 * 60 * 60 * 1000 // 3 h
    private var damageTypesList: List<DamageType> = emptyList()
    /**
     * Starting at the smallest Long makes the first load always fetch.
     */
    private var damageTypesListValidTo: Long = Long.MIN_VALUE

    /**
     * Loads the available damage types.
     */
    fun loadDamageTypes(): Observable<List<DamageType>> {
        return if (damageTypesListValidTo <= System.currentTimeMillis()) {
            // The expiry is set only when a response arrives, so loads started while a fetch is
            // running each begin their own fetch.
            dataProvider.damageTypes.mapOnComputation { initAndSortDamageType(it) }
        } else {
            Observable.just(damageTypesList)
        }
    }

    private fun initAndSortDamageType(damageTypes: DamageTypes?): List<DamageType> {
        if (damageTypes == null) {
            // A null response returns the previous list and leaves the expiry unchanged, so the
            // next load fetches again.
            return damageTypesList
        }
        damageTypesListValidTo = System.currentTimeMillis() + damageTypesValidDuration

        val types = mutableListOf<DamageType>()
        damageTypes.damageTypeMap[bikeDamageType]?.let { types.addAll(it) }
        damageTypes.damageTypeMap[pedelecDamageType]?.let { types.addAll(it) }

        // When types share a description, only the first is kept, and bike entries come before
        // pedelec ones. The result is then sorted by description.
        damageTypesList = types.distinctBy { it.description }.sortedBy { it.description }
        return damageTypesList
    }

    /**
     * Post a reported damage.
     */
    fun postRentalObjectDamages(request: DamagesRequest): Observable<Unit> {
        return dataProvider.postRentalObjectDamages(request)
    }

    /**
     * Retrieves the user location.
     */
    fun getUserLocation(fragment: Fragment): Observable<LatLng?> {
        return UserLocationProvider(fragment, locationProvider).userLocation
    }
}
