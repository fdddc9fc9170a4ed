/*
 * Dialog base with a one-shot completion listener and a show that avoids committing when the
 * manager cannot accept it.
 */
package de.fenvonia.core.fragments

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

abstract class CompletableDialogFragment : DialogFragment(), ICompletableFragment {

    private var onComplete: (() -> Unit)? = null

    open fun setCompletionListener(onComplete: (() -> Unit)?) {
        this.onComplete = onComplete
    }

    /**
     * The listener is cleared after it runs, so later calls do nothing.
     */
    open fun complete() {
        onComplete?.invoke()
        onComplete = null
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Otherwise show is skipped silently, which avoids the exception raised by committing
        // after state is saved.
        if (!manager.isDestroyed && !manager.isStateSaved) {
            super.show(manager, tag)
        }
    }
}
