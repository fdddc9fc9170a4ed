/*
 * Turns on fragment screen tracking for an activity. It sets the analytic mode from a stored
 * preference, reports fragments that are already resumed, and then registers callbacks for later
 * fragment events. The naming function decides which fragments get a tracking name.
 */
package de.fenvonia.navigation.startup.background

import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import de.fenvonia.core.constants.PrefKeys
import de.fenvonia.core.navigation.INavigableFragment
import de.fenvonia.tracking.AnalyticMode
import de.fenvonia.tracking.TrackingFragmentLifecycleCallbacks

internal class TrackingSetupAction(private val activity: AppCompatActivity) : () -> Unit {

    override fun invoke()
    {
        AnalyticMode.setAnalyticMode(isAnalyticEnable())
        val tracking = TrackingFragmentLifecycleCallbacks(
            activity,
            this::mapFragmentToName
        )
        val supportFragmentManager = activity.supportFragmentManager
        // Registered callbacks only see later events, so fragments already resumed are reported
        // here by hand.
        supportFragmentManager.fragments.forEach { fragment: Fragment? ->
            if(fragment?.isResumed == true)
            {
                tracking.onFragmentResumed(supportFragmentManager, fragment)
            }
        }
        // Passing true also delivers events from child fragments in nested managers.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            tracking,
            true
        )
    }

    /**
     * A missing key reads as false, so analytics stay off until the setting is stored.
     */
    private fun isAnalyticEnable(): Boolean = PreferenceManager
        .getDefaultSharedPreferences(activity)
        .getBoolean(PrefKeys.ANALYTIC_SETTINGS_KEY.name, false)

    /**
     * Navigable fragments supply their own name. A fragment whose package does not start with
     * de.fenvonia gets null. The rest, including fragments with no package, use their simple class
     * name.
     */
    private fun mapFragmentToName(fragment: Fragment): String? {
        return if (fragment is INavigableFragment) {
            fragment.getTrackingName()
        } else if(fragment.javaClass.getPackage()?.name?.startsWith("de.fenvonia") == false){
            null
        }
        else {
            fragment::class.java.simpleName
        }
    }

}
