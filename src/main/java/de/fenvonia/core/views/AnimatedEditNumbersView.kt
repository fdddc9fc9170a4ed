package de.fenvonia.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import de.fenvonia.core.R
import de.fenvonia.core.util.slideInRight
import de.fenvonia.core.util.slideOutRight

/**
 * layout to input number with keyboard and use the number to do sth.
 */
class AnimatedEditNumbersView : LinearLayout {
    /**
     * The number of visible digit views, which is also the index of the next child to fill.
     */
    private var mCurrentIndex: Int = 0

    private var mTextChangeListener: TextChangeListener? = null

    /**
     * Its capacity, set in setInputData, is the maximum digit count. Input stops once
     * mCurrentIndex reaches it.
     */
    private var mNumbers = StringBuilder(0)

    init {
        orientation = HORIZONTAL
    }

    /**
     * setup the children views according to the number of characters.
     *
     * @param digitsOfNumber              number of characters for the number.
     * @param digitsOfNumberLayoutResource the layout resource of the children views.
     */
    private fun setupChildViews(digitsOfNumber: Int, digitsOfNumberLayoutResource: Int) {
        // Drops the views of any earlier setup, so a repeated call does not stack children.
        if (childCount != 0) {
            removeAllViews()
        }
        val inflater = LayoutInflater.from(context)
        var i = 0
        while (i < digitsOfNumber) {
            val textView = inflater.inflate(digitsOfNumberLayoutResource, this, false) as TextView
            addView(textView, i, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            // Digits start hidden and are only shown as they are entered.
            textView.visibility = View.GONE
            i++
        }
    }

    /**
     * register a callback to be invoked when the number is changed.
     *
     * @param listener the callback that will run
     */
    fun setTextChangedListener(listener: TextChangeListener) {
        mTextChangeListener = listener
    }

    /**
     * set the characters length of number and the layout resource of the children views.
     *
     * @param digitsOfNumber              the max characters can be handled.
     * @param digitsOfNumberLayoutResource the layout resource of the children views.
     */
    fun setInputData(digitsOfNumber: Int, digitsOfNumberLayoutResource: Int) {
        // The capacity must be set before the children exist, because the input checks compare
        // against it.
        mNumbers = StringBuilder(digitsOfNumber)
        mCurrentIndex = 0
        setupChildViews(digitsOfNumber, digitsOfNumberLayoutResource)
    }

    /**
     * change the number.
     *
     * @param numbers the new number.
     */
    fun setNumbers(numbers: String?) {
        // delete all number chars
        var index = 0
        // Only the first mCurrentIndex children can be visible, so only those are hidden again.
        while (index < mCurrentIndex) {
            val textView = getChildAt(index++) as TextView
            textView.visibility = View.GONE
        }
        mNumbers.delete(0, mNumbers.length)
        mCurrentIndex = 0

        if (numbers != null) {
            for (i in 0 until numbers.length) {
                val digit = numbers[i]
                transitToNextView(digit.toString())
                mNumbers.append(digit)
                // Extra characters beyond capacity are ignored. For example, with capacity 4 the
                // input "123456" keeps "1234".
                if (mCurrentIndex >= mNumbers.capacity()) {
                    break
                }
            }
        }
        if (mTextChangeListener != null) {
            mTextChangeListener!!.textChanged(toString())
        }
    }

    override fun toString(): String {
        return mNumbers.toString()
    }

    fun onKeyPress(keyCode: Int) {
        // The key codes KEYCODE_0 to KEYCODE_9 run in order, so subtracting KEYCODE_0 gives the
        // digit. For example, KEYCODE_5 gives 5.
        if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
            // A full number ignores further digits without notifying the listener.
            if (mCurrentIndex >= mNumbers.capacity()) {
                return
            }
            val number = keyCode - KeyEvent.KEYCODE_0 // numbers 0-9
            transitToNextView(number.toString())
            mNumbers.append(number)
            if (mTextChangeListener != null) {
                mTextChangeListener!!.textChanged(toString())
            }
        } else if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
            onDelete()
        }
    }

    private fun onDelete() {
        if (mCurrentIndex <= 0) {
            return
        }
        transitToPreviousView()
        // transitToPreviousView has already decremented the index, so this removes the last digit.
        mNumbers.deleteCharAt(mCurrentIndex)
        if (mTextChangeListener != null) {
            mTextChangeListener!!.textChanged(toString())
        }
    }

    private fun transitToNextView(text: CharSequence) {
        // Post-increments, filling the current slot and then moving the index to the next one.
        val digitView = getChildAt(mCurrentIndex++) as TextView
        digitView.text = text
        digitView.slideInRight(resources.getInteger(R.integer.anim_short_duration).toLong())
    }

    private fun transitToPreviousView() {
        mCurrentIndex--
        val digitView = getChildAt(mCurrentIndex)
        digitView.slideOutRight(R.integer.anim_short_duration)
    }

    /**
     * initialize the view the same as
     * [android.view.View.View] but is required for
     * [LayoutInflater] to be able to instantiate the view.
     *
     * @param context      application context
     * @param attrs        view attributes
     * @param defStyleAttr default theme attribute
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * interface for classes who want to get callbacks when the text changed
     */
    interface TextChangeListener {
        /**
         * the method to be called when the text is changed.
         *
         * @param numbers the changed numbers.
         */
        fun textChanged(numbers: String?)
    }
}
