/*
 * Adapts a Places prediction to IAutoCompleteItem by forwarding each text request to it. The
 * caller's style is passed through to mark the matched parts, while fullText is always requested
 * without a style, so it comes back unstyled.
 */
package de.fenvonia.search.autocomplete.google

import android.text.style.CharacterStyle

import com.google.android.libraries.places.api.model.AutocompletePrediction

import de.fenvonia.search.autocomplete.IAutoCompleteItem

/**
 * Wrapper for google AutoCompletePrediction
 *
 * @property prediction AutocompletePrediction
 */
internal class GoogleAutoCompleteItem(internal val prediction: AutocompletePrediction) : IAutoCompleteItem {

    override fun getPrimaryText(style: CharacterStyle?): CharSequence {
        return prediction.getPrimaryText(style)
    }

    override fun getSecondaryText(style: CharacterStyle?): CharSequence {
        return prediction.getSecondaryText(style)
    }

    override val fullText: CharSequence get() {
        return prediction.getFullText(null)
    }
}
