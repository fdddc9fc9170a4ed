/*
 * Wraps the camera permission flow for a fragment in an Rx Observable. Reading cameraPermit checks
 * the fragment's activity. If a rationale is due, the rationale dialog runs first and then, if
 * still needed, the permission request. If only permissions are missing, the request runs
 * directly. Otherwise one Unit is emitted at once.
 */
package de.fenvonia.camerarent.permissions

import androidx.fragment.app.Fragment
import de.fenvonia.core.navigation.INavigationActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers

class UserCameraProvider(private val fragment: Fragment) : KoinComponent {

    private val rationaleFragmentProvider: CameraPermissionsRationaleProvider by inject()

    private val permissionsProvider: CameraPermissionsProvider by inject()

    /**
     * Emits one Unit and completes; every path ends by subscribing the waiting subscriber to it.
     */
    private val completionObservable by lazy {
        Observable.just(Unit)
    }

    /**
     * Observable that will queue up the resources required to obtain a camera permission
     *
     * Will emit result when all completions were called
     */
    val cameraPermit: Observable<Unit>
        get() {
            // Each read re-evaluates the permission state and builds a new Observable.
            return when {
                evaluateForRationale() -> {
                    Observable.unsafeCreate<Unit> { subscriber: Subscriber<in Unit> ->
                        useRationaleFragment(subscriber)
                    }.subscribeOn(Schedulers.io())
                }
                evaluateForPermissions() -> {
                    Observable.unsafeCreate<Unit> { subscriber: Subscriber<in Unit> ->
                        usePermissionsFragment(subscriber)
                    }.subscribeOn(Schedulers.io())
                }
                else -> completionObservable
            }
        }

    private fun evaluateForRationale(): Boolean {
        // With no attached activity this is false, so cameraPermit falls through to the immediate
        // emission.
        return fragment.activity?.let {
            rationaleFragmentProvider.shouldBeUsed(it)
        } ?: false
    }

    private fun evaluateForPermissions(): Boolean {
        return fragment.activity?.let {
            permissionsProvider.shouldBeUsed(it)
        } ?: false
    }

    /**
     * If the activity is not an INavigationActivity, nothing is shown and the subscriber receives
     * nothing.
     */
    private fun useRationaleFragment(subscriber: Subscriber<in Unit>) {
        (fragment.activity as? INavigationActivity)?.also {

            rationaleFragmentProvider.use(it) {
                // Permissions are checked again after the rationale closes, because that state is
                // read afresh here.
                if (evaluateForPermissions()) {
                    usePermissionsFragment(subscriber)
                } else {
                    completionObservable.subscribe(subscriber)
                }
            }

        }
    }

    private fun usePermissionsFragment(subscriber: Subscriber<in Unit>) {
        (fragment.activity as? INavigationActivity)?.also {

            permissionsProvider.use(it) {
                completionObservable.subscribe(subscriber)
            }

        }
    }
}
