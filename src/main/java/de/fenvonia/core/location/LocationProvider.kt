/*
 * Answers location questions from the platform. Availability comes from the system location
 * manager, and the last position comes from the fused location client. The last location is
 * wrapped in an observable that either emits one value, which may be null, and completes, or fails
 * with an error. The work is subscribed on the IO scheduler, and the result is converted to
 * UserLocation through mapOnComputation.
 */
package de.fenvonia.core.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import de.fenvonia.core.eventbus.mapOnComputation
import de.fenvonia.tracking.TrackingErrorLogging
import rx.Observable
import rx.schedulers.Schedulers

class LocationProvider(private val context: Context) : ILocationProvider {

    private val fusedLocationClient: FusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(context)

    private val locationManager: LocationManager? by lazy {
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    }

    // region Availability

    override fun isLocationAvailable(): Boolean {
        // If the location service cannot be obtained, location counts as unavailable.
        val locationManager = locationManager ?: return false

        // One enabled provider is enough: with GPS off and network on, the result is true.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    // endregion

    // region Location

    @SuppressLint("MissingPermission")
    override fun getLastLocation(): Observable<UserLocation?> =
            Observable
                .unsafeCreate<Location?> { subscriber ->
                    val locationTask = fusedLocationClient.lastLocation

                    // A null location from the client is passed on unchanged and becomes a null
                    // UserLocation after mapping.
                    locationTask.addOnSuccessListener { location ->
                        subscriber.onNext(location)
                        subscriber.onCompleted()
                    }
                    // An ApiException with status code 17 is logged and turned into a null
                    // location. Every other failure goes to onError.
                    locationTask.addOnFailureListener { exception ->
                        if (exception is ApiException && exception.statusCode == 17) {
                            // The exception will still be reported -> Location will still be null.
                            TrackingErrorLogging.trackExceptionAsEvent("location_unavailable", exception)

                            subscriber.onNext(null)
                            subscriber.onCompleted()
                        } else {
                            subscriber.onError(exception)
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .mapOnComputation { it?.let { UserLocation(it) } }

    // endregion
}
