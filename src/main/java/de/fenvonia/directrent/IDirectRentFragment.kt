package de.fenvonia.directrent

import android.os.Bundle

/**
 * Interface to ensure that fragments implement
 * the passing of arguments and dismiss listener needed
 */
interface IDirectRentFragment {

    /**
     * Passes the arguments to the fragment.
     */
    fun setArguments(args: Bundle)

    /**
     * Sets the callback that is invoked when the fragment is dismissed.
     */
    fun setDismissListener(dismissListener: () -> Unit)
}
