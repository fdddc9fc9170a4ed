/*
 * Describes one suggestion: its full text, plus primary and secondary display text with an
 * optional style.
 */
package de.fenvonia.search.autocomplete

import android.text.style.CharacterStyle

interface IAutoCompleteItem {

    val fullText: CharSequence

    fun getPrimaryText(style: CharacterStyle?): CharSequence

    fun getSecondaryText(style: CharacterStyle?): CharSequence

}
