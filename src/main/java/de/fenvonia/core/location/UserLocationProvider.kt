/*
 * Produces the user's last known position as an Rx Observable, first leading the user through
 * whichever gate is still unmet: a permission rationale screen, then the permission request, then
 * a location-disabled screen. The gates are checked in that order when the observable is built,
 * and again inside each screen's callback, so finishing one screen passes the same subscriber on
 * to the next unmet gate or straight to the location provider.
 */
package de.fenvonia.core.location

import androidx.fragment.app.Fragment

import de.fenvonia.core.navigation.INavigationActivity

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers

class UserLocationProvider(private val fragment: Fragment, private val locationProvider: ILocationProvider) : KoinComponent {
    private val rationaleFragmentProvider: LocationPermissionsRationaleProvider by inject()
    private val permissionsProvider: LocationPermissionsProvider by inject()
    private val locationFragmentProvider: LocationDisabledFragmentProvider by inject()

    /**
     * The getter re-evaluates the gates on every access, so each read builds a new observable that
     * reflects the current permission and location state.
     */
    val userLocation: Observable<LatLng?>
        get() = (when {
            // Always check for location rationale before location permissions!
            evaluateForRationale() -> Observable.unsafeCreate(this::useRationaleFragment).subscribeOn(Schedulers.io())
            evaluateForPermissions() -> Observable.unsafeCreate(this::usePermissionsFragment).subscribeOn(Schedulers.io())
            evaluateForLocation() -> Observable.unsafeCreate(this::useLocationFragment).subscribeOn(Schedulers.io())
            else -> locationProvider.getLastLocation().map { it?.position() }
        }).subscribeOn(Schedulers.computation())

    /**
     * True exactly when reading userLocation would show a screen instead of querying the location
     * provider directly.
     */
    fun showGpsEnableDialog() = evaluateForRationale() || evaluateForPermissions() || evaluateForLocation()

    /**
     * A fragment with no activity yields false, so this gate is skipped rather than failing.
     */
    private fun evaluateForRationale() = fragment.activity?.let { rationaleFragmentProvider.shouldBeUsed(it) } ?: false

    private fun evaluateForPermissions() = fragment.activity?.let { permissionsProvider.shouldBeUsed(it) } ?: false

    private fun evaluateForLocation() = !locationProvider.isLocationAvailable()

    private fun useRationaleFragment(subscriber: Subscriber<in LatLng?>) {
        (fragment.activity as? INavigationActivity)?.let {
            rationaleFragmentProvider.use(it) {
                when {
                    evaluateForPermissions() -> usePermissionsFragment(subscriber)
                    evaluateForLocation() -> useLocationFragment(subscriber)
                    else -> subscribeToLocationProvider(subscriber)
                }
            }
        }
    }

    private fun usePermissionsFragment(subscriber: Subscriber<in LatLng?>) {
        (fragment.activity as? INavigationActivity)?.let {
            permissionsProvider.use(it) {
                when {
                    // Permission still being required after the request means it was not granted,
                    // so the subscriber gets null and completes instead of waiting indefinitely.
                    evaluateForPermissions() -> {
                        subscriber.onNext(null)
                        subscriber.onCompleted()
                    }
                    evaluateForLocation() -> useLocationFragment(subscriber)
                    else -> subscribeToLocationProvider(subscriber)
                }
            }
        }
    }

    private fun useLocationFragment(subscriber: Subscriber<in LatLng?>) {
        (fragment.activity as? INavigationActivity)?.let {
            locationFragmentProvider.use(it) { subscribeToLocationProvider(subscriber) }
        }
    }

    private fun subscribeToLocationProvider(subscriber: Subscriber<in LatLng?>) {
        // Reuses the caller's subscriber, so values and completion from the provider reach the
        // original observer.
        locationProvider.getLastLocation().subscribeOn(Schedulers.io()).map { it?.position() }.subscribe(subscriber)
    }

}
