/*
 * Shows and hides errors on an ErrorDisplayView directly, with no queue, counting or timer.
 * isErrorNotShown is true whenever the view's visibility is anything other than VISIBLE.
 */
package de.fenvonia.core.util

import android.view.View
import de.fenvonia.core.views.ErrorDisplayView

open class StaticErrorDisplayBehavior(private val errorDisplayView: ErrorDisplayView) {

    /**
     * Displays the error right away
     */
    open fun showError(
        message: String,
        nextActionTitle: String?,
        nextActionIconDrawable: Int,
        reloadAction: (() -> Unit)?
    ) {
        errorDisplayView.showError(message, reloadAction, nextActionTitle, nextActionIconDrawable)
    }

    open fun hideError() {
        errorDisplayView.hideError()
    }

    open fun isErrorNotShown(): Boolean {
        return errorDisplayView.visibility != View.VISIBLE
    }
}
