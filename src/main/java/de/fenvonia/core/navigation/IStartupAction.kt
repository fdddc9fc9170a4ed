/*
 * Startup step with restore, action, save-to-Bundle and destroy hooks; restore returns a Boolean
 * result.
 */
package de.fenvonia.core.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment

interface IStartupAction {
    fun restore(lastFragment: Fragment?): Boolean

    fun action()

    fun save(bundle: Bundle)

    fun destroy()
}
