/*
 * Builds a search box from a single-line auto-complete field with search, return and delete
 * buttons, and forwards user actions to an optional delegate. Focus changes swap the search and
 * return buttons, text changes toggle the delete button, and a keyboard search or suggestion pick
 * completes the search unless the delegate returns false. Completing a search hides the keyboard,
 * clears focus and stores the text for later back presses. The delegate must be set before
 * interaction for callbacks to reach it, and onDestroy detaches it.
 */
package de.fenvonia.core.views

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.StringRes
import de.fenvonia.core.R
import de.fenvonia.core.util.hideAnimate
import de.fenvonia.core.util.hideDirect
import de.fenvonia.core.util.hideKeyboard
import de.fenvonia.core.util.setLimitedOnClickListener
import de.fenvonia.core.util.showAnimate
import de.fenvonia.core.util.showDirect

class SearchBoxView @JvmOverloads constructor(context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

  private val searchView: CustomAutoCompleteTextView
  private val searchButton: ImageView
  private val returnButton: ImageView
  private val deleteButton: ImageView
  /**
   * Text of the last completed search, passed to the delegate on back press; starts empty.
   */
  private var previousText = ""
  /**
   * Every use is a safe call, so with no delegate, as after onDestroy, searches still complete and
   * back presses return false.
   */
  var searchBoxDelegate: ISearchBoxDelegate? = null

  init {
    val root = LayoutInflater.from(context).inflate(R.layout.view_search_box, this, true)
    searchView = root.findViewById(R.id.auto_complete_search_box)
    searchButton = root.findViewById(R.id.button_search_box_search)
    returnButton = root.findViewById(R.id.button_search_box_back)
    deleteButton = root.findViewById(R.id.button_search_box_delete)

    // Keeps the suggestion list as wide as this box; a layout from left 0 to right 1080 gives a
    // drop-down width of 1080.
    addOnLayoutChangeListener { v, left, _, right, _, _, _, _, _ ->
      if (v != this) return@addOnLayoutChangeListener
      searchView.dropDownWidth = right - left
    }

    setupSearchView()
    setupButtons()
    hideButtons()
  }

  private fun setupSearchView() {
    with(searchView) {
      setSingleLine()
      // Suggestions filter after one typed character.
      threshold = 1
      dropDownWidth = ViewGroup.LayoutParams.MATCH_PARENT
      apply {
        // Anchors the drop-down to the whole box rather than only the text field.
        dropDownAnchor = this@SearchBoxView.id
        setOnFocusChangeListener { _, hasFocus ->
          if (hasFocus) {
            // Only one of the search and return buttons is visible at a time (see hideButtons), so
            // the visible one shows the current state and each animation runs only on a real
            // switch.
            if (searchButton.visibility == View.VISIBLE) {
              // Show suggestions when the text field gains focus
              showDropDown()
              searchButton.hideAnimate()
              returnButton.showAnimate()
            }
          } else {
            if (returnButton.visibility == View.VISIBLE) {
              // Bring back the search button when the text field loses focus
              searchButton.showAnimate()
              returnButton.hideAnimate()
            }
          }
        }
        addTextChangedListener(object : TextWatcher {
          override fun afterTextChanged(s: Editable) {
            // While a suggestion pick fills in the text, the delegate is not told about it.
            notifyAutoCompletion()
            // The visibility checks keep the delete animation from restarting on every keystroke.
            if (s.isNotEmpty()) {
              if (deleteButton.visibility != View.VISIBLE)
                deleteButton.showAnimate()
            } else if (deleteButton.visibility == View.VISIBLE) {
              deleteButton.hideAnimate()
            }
          }

          private fun notifyAutoCompletion() {
            if (!isPerformingCompletion) {
              searchBoxDelegate?.onAutoCompletion()
            }
          }

          override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
          override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        setOnEditorActionListener { _, actionId, _ ->
          // match search button in keyboard
          when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
              // first check if searchBoxDelegate allows to search. If not it is handled inside of it
              if (searchBoxDelegate?.onKeyboardActionSearch() != false) {
                completeSearch()
              }
              true
            }
            else -> false
          }
        }
        setOnItemClickListener { _, _, index, _ ->
          if (searchBoxDelegate?.onItemClick(index) != false) {
            completeSearch()
          }
        }
        // The callback hides the keyboard and also clears the field's focus.
        setDismissDropDownListener { this@SearchBoxView.hideKeyboard() }
      }
    }
  }

  private fun setupButtons() {
    searchButton.setLimitedOnClickListener {
      // Focusing first lets the focus listener swap in the return button before the suggestions
      // open.
      showKeyboard()
      searchView.showDropDown()
    }
    returnButton.setLimitedOnClickListener { onBackPressed() }
    deleteButton.setLimitedOnClickListener{ deleteTextAndFocus() }
  }

  /**
   * Returns the delegate's answer, or false with no delegate, passing the last completed search
   * text.
   */
  fun onBackPressed(): Boolean =
    searchBoxDelegate?.onBackPressed(previousText) ?: false

  private fun hideButtons() {
    // Sets the starting state the focus listener relies on: the button matching current focus is
    // hidden and the delete button starts hidden.
    if (searchView.hasFocus()) {
      searchButton.hideDirect()
    } else {
      returnButton.hideDirect()
    }
    deleteButton.hideDirect()
  }

  /**
   * Empties the text, clears the list selection and notifies the delegate.
   */
  private fun deleteTextAndFocus() {
    searchView.clearListSelection()
    // Emptying the text also runs the text watcher, which hides the delete button and may notify
    // onAutoCompletion.
    searchView.setText("")
    searchBoxDelegate?.onDeleteText()
  }

  fun setAdapter(adapter: FilterableListAdapter) {
    searchView.setAdapter(adapter)
  }

  fun setText(text: String) {
    searchView.setText(text)
    // Non-empty text switches to the return-button state without animation; empty text leaves the
    // buttons as they are.
    if (text.isNotEmpty()) {
      searchButton.hideDirect()
      returnButton.showDirect()
    }
  }

  fun setHint(@StringRes hint: Int) {
    searchView.setHint(hint)
  }

  /**
   * Only the text field loses focus; the superclass method is not called.
   */
  override fun clearFocus() {
    searchView.clearFocus()
  }

  private fun showKeyboard() {
    searchView.requestFocus()
    // A missing input service is tolerated; the keyboard then does not appear.
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.showSoftInput(searchView, 0)
    searchView.performClick()
  }

  fun hideKeyboard() {
    hideKeyboardWithoutFocus()
    searchView.clearFocus()
  }

  fun hideKeyboardWithoutFocus() {
    searchView.hideKeyboard()
  }

  private fun completeSearch() {
    // Clearing focus lets the focus listener bring back the search button; the text is saved
    // afterwards.
    hideKeyboard()
    previousText = searchView.text.toString()
  }

  /**
   * Reset searchBoxView to initial state
   */
  fun clear() {
    with(searchView) {
      clearListSelection()
      setText("")
      clearFocus()
    }

    // Forces the search-button state regardless of what the focus listener already did.
    searchButton.showAnimate()
    returnButton.hideAnimate()
  }

  fun hideKeyboardOnOutsideTouch(event: MotionEvent) {
    // Only acts while the field is focused; a touch whose raw position lies outside the field's
    // global visible rectangle hides the keyboard and clears focus.
    if (searchView.isFocused) {
      Rect().apply {
        searchView.getGlobalVisibleRect(this)
        if (!contains(event.rawX.toInt(), event.rawY.toInt())) {
          hideKeyboard()
        }
      }
    }
  }

  fun getItemAtPosition(position: Int): Any? = searchView.adapter.getItem(position)

  fun onDestroy() {
    searchBoxDelegate = null
  }

}
