/*
 * Small TextView, EditText and CompoundButton extensions for blank-text checks, the app font, IME
 * next/done handling, a single-callback text watcher and colours from resource ids.
 */
package de.fenvonia.core.util

import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import de.fenvonia.core.R

fun TextView.isEmpty(): Boolean {
    // Trimming makes text of only spaces or line breaks count as empty.
    return this.text.toString().trim().isEmpty()
}

fun CompoundButton.setAppFont() {
    typeface = ResourcesCompat.getFont(context, R.font.app_font)
}

fun EditText.setImeAction(action: () -> Unit) {
    this.setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
            action.invoke()
            true
        } else {
            false
        }
    }
}

fun TextView.addSimpleOnTextChangeListener(
    onTextChanged: (CharSequence?, start: Int, before: Int, count: Int) -> Unit
) = this.addTextChangedListener(object : TextWatcher {
    override fun afterTextChanged(s: Editable?) = Unit
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
        onTextChanged(s, start, before, count)
})

fun TextView.setTextColorByRes(@ColorRes colorRes: Int) {
    setTextColor(ContextCompat.getColor(context, colorRes))
}
