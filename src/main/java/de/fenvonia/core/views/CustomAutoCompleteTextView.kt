package de.fenvonia.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.WindowManager
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

/**
 * Modified AutoCompleteTextView. Changes:
 * 1. Back press while the dropdown is showing is passed to the dismiss listener
 * 2. Dropdown is only shown while attached to a window
 */
class CustomAutoCompleteTextView : AppCompatAutoCompleteTextView {
    private var dismissDropDownListener: (() -> Unit)? = null

    init {
        // Suggestions are requested after a single typed character.
        threshold = 1
    }

    fun setDismissDropDownListener(listener: (() -> Unit)?) {
        this.dismissDropDownListener = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Back only goes to the listener while the dropdown is open and a listener is set.
        // Otherwise the normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && isPopupShowing) {
            dismissDropDownListener?.let {
                it.invoke()
                return true
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }

    override fun showDropDown() {
        try {
            // Showing the popup while detached has no valid window. A BadTokenException from a
            // token that has gone stale is swallowed, so the dropdown is simply not shown.
            if (isAttachedToWindow) {
                super.showDropDown()
            }
        } catch (ex: WindowManager.BadTokenException) {
            // the dropdown cannot be shown with an invalid window token; ignore
        }
    }

    /**
     * constructor with attributeset and a defined defstyle attribute,
     * defaulting to the autocompletetextview style attribute.
     *
     * @param context  context.
     * @param attrs    attributeset.
     * @param defStyle style attr.
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = R.attr.autoCompleteTextViewStyle
    ) : super(
        context,
        attrs,
        defStyle
    )
}
