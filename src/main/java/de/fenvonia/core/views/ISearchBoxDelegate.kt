package de.fenvonia.core.views

import android.view.MotionEvent

/**
 * Receives input from the search box. The boolean returns let the delegate decide whether the box
 * keeps its default handling.
 */
interface ISearchBoxDelegate {
    /**
     * Called if a touch event reaches the searchbox.
     *
     * @param motionEvent The [MotionEvent]
     */
    fun onDispatchTouchEvent(motionEvent: MotionEvent)

    /**
     * Called if the back key is pressed while [SearchBoxView] has focus.
     *
     * @return True if handled
     */
    fun onBackPressed(text: String): Boolean

    /**
     * Called if an item is clicked.
     *
     * @param suggestionId The selected item's id
     * @return If searchBox should append suggestion to query
     */
    fun onItemClick(suggestionId: Int): Boolean

    /**
     * Called if IME's search action key was pressed.
     *
     * @return If searchBox should clear focus
     */
    fun onKeyboardActionSearch(): Boolean

    /**
     * Called if delete key was pressed
     */
    fun onDeleteText()

    /**
     * Called if "chevron" key was pressed
     */
    fun onAutoCompletion()

}
