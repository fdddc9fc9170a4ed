/*
 * Chooses the location-disabled dialog only when the ILocationProvider, resolved from the
 * activity's injection scope, reports location as unavailable.
 */
package de.fenvonia.core.location

import android.app.Activity
import de.fenvonia.core.fragments.CompletableDialogFragment
import de.fenvonia.core.fragments.provider.SyncDialogFragmentProvider
import org.koin.android.ext.android.get

class LocationDisabledFragmentProvider : SyncDialogFragmentProvider() {

    override fun shouldBeUsed(activity: Activity): Boolean = !activity.get<ILocationProvider>().isLocationAvailable()

    override fun getFragment(): CompletableDialogFragment = LocationDisabledFragment()
}
