/*
 * Opens the direct-rent bottom sheet, either as the ShowRentAction behind the Rent button or
 * directly through showRentDialog. The optional bike number goes into the fragment's argument
 * Bundle. The reveal centre is added only when an origin view is given. The fragment is then
 * fetched from Koin, given the dismiss listener and shown under the tag DirectRent.
 */
package de.fenvonia.directrent.action

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import de.fenvonia.directrent.DirectRentFragment
import de.fenvonia.directrent.DirectRentFragment.Companion.ARG_BIKE_NUMBER
import de.fenvonia.directrent.DirectRentFragment.Companion.ARG_REVEAL_ANIMATION
import de.fenvonia.directrent.animation.RevealAnimationSetting

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object ShowDirectRentAction : ShowRentAction, KoinComponent {

    override fun showRent(
        activity: AppCompatActivity,
        origin: View,
    ) {
        // A null bike number is passed on, and the fragment hands it to its controller unchanged.
        showRentDialog(
            fragmentManager = activity.supportFragmentManager,
            bikeNumber = null,
            origin = origin
        )
    }

    fun showRentDialog(
        fragmentManager: FragmentManager,
        bikeNumber: String? = null,
        origin: View? = null,
        onDismissListener: (() -> Unit)? = null,
    ) {
        val bundle = Bundle()
        bundle.putString(ARG_BIKE_NUMBER, bikeNumber)
        origin?.let { bundle.putParcelable(ARG_REVEAL_ANIMATION, RevealAnimationSetting(it)) }
        // DirectRentModule registers the fragment as a factory, so each call shows a fresh
        // instance.
        val fragment = get<DirectRentFragment>()
            .apply { arguments = bundle; setDismissListener(onDismissListener) }
        fragment.show(fragmentManager, "DirectRent")
    }

}
