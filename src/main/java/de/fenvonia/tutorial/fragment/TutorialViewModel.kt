/*
 * Loads tutorial slides from each type's raw JSON resource with Gson and caches the parsed array
 * per type for the life of the ViewModel, so getSlides reads and parses each resource at most
 * once.
 */
package de.fenvonia.tutorial.fragment

import android.content.Context
import android.util.SparseArray
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import de.fenvonia.core.util.readTextAndClose
import de.fenvonia.core.util.tryLog
import de.fenvonia.tutorial.fragment.model.TutorialSlide
import de.fenvonia.tutorial.fragment.model.TutorialSlideType

open class TutorialViewModel: ViewModel() {
    private val gson by lazy { Gson() }

    private val tutorials = SparseArray<Array<TutorialSlide>>()

    private fun loadTutorial(context: Context, type: TutorialSlideType): Array<TutorialSlide> {
        val inputStream = context.resources.openRawResource(type.stringJsonResource)
        val json = inputStream.readTextAndClose()
        return if (json != null) {
            // If the read or tryLog gives null, the result is an empty array; getSlides caches
            // that as well, so a failed load is not retried.
            tryLog { gson.fromJson(json, Array<TutorialSlide>::class.java) } ?: emptyArray()
        } else emptyArray()
    }

    open fun getSlides(context: Context, type: TutorialSlideType): Array<TutorialSlide> {
        var slides = tutorials[type.ordinal]
        if (slides != null) return slides
        slides = loadTutorial(context, type)
        tutorials.put(type.ordinal, slides)
        return slides
    }
}
