/*
 * Reports the last known user location and whether location services are enabled.
 */
package de.fenvonia.core.location

import rx.Observable

interface ILocationProvider {

    fun getLastLocation(): Observable<UserLocation?>

    fun isLocationAvailable(): Boolean
}
