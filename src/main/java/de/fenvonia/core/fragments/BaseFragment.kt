/*
 * Fragment base that inflates a given layout and keeps a reference to the root view only while the
 * view exists.
 */
package de.fenvonia.core.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import de.fenvonia.core.navigation.INavigableFragment

abstract class BaseFragment constructor(private val layoutRes: Int) : Fragment(), INavigableFragment {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    protected var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(layoutRes, container, false)
        return rootView!!
    }

    fun runOnUiThread(action: () -> Unit) {
        // If the fragment is not attached, activity is null and the action is silently dropped.
        activity?.runOnUiThread {
            action()
        }
    }

    override fun onDestroyView() {
        rootView = null

        super.onDestroyView()
    }
}
