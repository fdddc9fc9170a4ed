/*
 * Handles search box events for location search. Back press, text deletion and construction each
 * reinstall the adapter obtained from the facade. Keyboard search and list clicks share
 * onLocationSelected, which reads the item at the given position from the box, logs a tracking
 * event and hands the item to the facade. Autocompletion events are forwarded to the facade.
 */
package de.fenvonia.search.autocomplete

import android.view.MotionEvent
import de.fenvonia.core.views.ISearchBoxDelegate
import de.fenvonia.core.views.SearchBoxView
import de.fenvonia.tracking.TrackingController
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LocationsSearchBoxDelegate(
    private val searchBoxView: SearchBoxView,
    private val autoCompleteFacade: IAutoCompleteFacade
) : ISearchBoxDelegate,
    KoinComponent {

    private val trackingController: TrackingController by inject()

    init {
        resetAdapter()
    }

    override fun onBackPressed(previousText: String): Boolean {
        val hasFocus = searchBoxView.hasFocus()
        searchBoxView.clear()
        searchBoxView.hideKeyboard()
        searchBoxView.clearFocus()
        resetAdapter()
        // Reports whether the box had focus before it was cleared.
        return hasFocus
    }

    override fun onDeleteText() {
        resetAdapter()
    }

    /**
     * Selects the first suggestion and also writes its full text into the box.
     */
    override fun onKeyboardActionSearch(): Boolean = onLocationSelected(0) { location ->
        searchBoxView.setText(location.fullText.toString())
    }

    override fun onItemClick(position: Int): Boolean = onLocationSelected(position)

    override fun onDispatchTouchEvent(ev: MotionEvent) {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            searchBoxView.hideKeyboardOnOutsideTouch(event = ev)
        }
    }

    override fun onAutoCompletion() {
        autoCompleteFacade.onAutoCompletion()
    }

    private fun onLocationSelected(
        position: Int,
        onSelected: ((IAutoCompleteItem) -> Unit)? = null
    ): Boolean {
        searchBoxView.hideKeyboardWithoutFocus()

        // When that position does not hold an IAutoCompleteItem, returns false without tracking or
        // notifying the facade. The keyboard has already been hidden in either case.
        val location = searchBoxView.getItemAtPosition(position)
            as? IAutoCompleteItem
            ?: return false

        trackingController.trackEvent("location_search")

        onSelected?.invoke(location)

        autoCompleteFacade.onItemClick(location)
        return true
    }

    private fun resetAdapter() {
        searchBoxView.setAdapter(
            adapter = autoCompleteFacade.getAdapter(
                context = searchBoxView.context
            )
        )
    }
}
