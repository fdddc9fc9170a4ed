/*
 * Holds one slide's texts, parsed by Gson from a tutorial's raw JSON array.
 */
package de.fenvonia.tutorial.fragment.model

@Suppress("unused") // Public API
class TutorialSlide {
    val title: String? = null
    val description: String = ""
    val animationEnd: String = ""
    val furtherInformation: List<String> = emptyList()
}
