/*
 * Shows a tutorial dialog once after a booking, with progress kept in default shared preferences.
 * subscribe() attaches this observer to the bookings bus and keeps the returned subscription. The
 * first booking checks the 2019 flag, and only checks the 2020 flag when the 2019 tutorial was
 * already shown and the booking came from camera rent. After that first booking the observer
 * unsubscribes, so each subscribe() call shows at most one dialog.
 */
package de.fenvonia.tutorial

import android.content.SharedPreferences
import android.preference.PreferenceManager

import androidx.fragment.app.FragmentActivity

import de.fenvonia.aping.model.booking.IOnGoingBooking
import de.fenvonia.aping.model.booking.OngoingBookingSource
import de.fenvonia.aping.model.booking.OngoingBookingSource.CAMERA_RENT
import de.fenvonia.aping.model.search.rentalobject.RentalObject
import de.fenvonia.aping.util.OngoingBookingsBus
import de.fenvonia.core.constants.PrefKeys
import de.fenvonia.core.constants.PrefKeys.TUTORIAL_SRHH_2019_KEY
import de.fenvonia.core.constants.PrefKeys.TUTORIAL_SRHH_2020_KEY
import de.fenvonia.core.eventbus.subscribeOnDefaults
import de.fenvonia.tutorial.fragment.TutorialDialogFragment
import de.fenvonia.tutorial.fragment.model.TutorialSlideType
import de.fenvonia.tutorial.fragment.model.TutorialSlideType.OPEN_BIKE

import rx.Observer
import rx.Subscription

/**
 * Zeigt nach einer Buchung einmalig das passende Tutorial an.
 */
class ShowTutorialObserver(
    private val activity: FragmentActivity,
) : Observer<IOnGoingBooking> {

    /**
     * Lets onNext end its own subscription; doOnUnsubscribe resets it to null.
     */
    private var subscription: Subscription? = null
    private val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)

    override fun onCompleted() {
        // NOOP
    }

    override fun onError(e: Throwable?) {
        // NOOP
    }

    override fun onNext(booking: IOnGoingBooking) {
        // The && short-circuits, so the 2020 check runs only when the 2019 call returned false,
        // meaning that tutorial was shown earlier.
        if (!showTutorialForIfNecessary(TUTORIAL_SRHH_2019_KEY, booking.rentalObject) && booking.source == CAMERA_RENT) {
            // Damit ist sichergestellt, dass nicht zwei Tutorials hintereinander eingeblendet werden.
            showTutorialForIfNecessary(TUTORIAL_SRHH_2020_KEY, booking.rentalObject)
        }
        // nach dem ersten Versuch Subscription wieder beenden, egal ob ein Tutorial angezeigt wurde oder nicht.
        subscription?.unsubscribe()
    }

    fun subscribe(): Subscription {
        val observable = OngoingBookingsBus.observable
            .doOnUnsubscribe {
                subscription = null
            }
        return observable.subscribeOnDefaults(this).also {
            subscription = it
        }
    }

    /**
     * Returns true only when it shows the dialog. A missing key reads as false, so on first use
     * the dialog appears and the flag is written asynchronously via apply().
     */
    private fun showTutorialForIfNecessary(key: PrefKeys, rentalObject: RentalObject?): Boolean {
        val alreadyShown = sharedPreferences.getBoolean(key.name, false)

        if (!alreadyShown) {
            TutorialDialogFragment.show(activity.supportFragmentManager, OPEN_BIKE, rentalObject)
            sharedPreferences.edit().putBoolean(key.name, true).apply()
            return true
        }

        return false
    }

}
