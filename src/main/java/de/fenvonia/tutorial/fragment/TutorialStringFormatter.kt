/*
 * Fills the rental object's name and opening code into tutorial text, falling back to a bike
 * string resource and a fixed mask when no rental object is given.
 */
package de.fenvonia.tutorial.fragment

import android.content.res.Resources
import de.fenvonia.aping.model.search.rentalobject.RentalObject
import de.fenvonia.tutorial.R
import timber.log.Timber

class TutorialStringFormatter(
    private val rentalObject: RentalObject?,
    private val resources: Resources
) {
    fun format(input: String): String {
        var result = input
        val replacement = rentalObject?.name ?: resources.getString(R.string.bike)
        result = result.replace("%rentalObject.name%", replacement)
        result = result.replace("%rentalObject.openingCode%", rentalObject?.openingCode ?: "****")

        // Any leftover %word.word% token is only logged; the text is still returned with it.
        if(result.contains("%\\w*\\.\\w*%".toRegex()))
            Timber.e("Contains unknown placeholder \"$result\"")

        return result
    }
}
