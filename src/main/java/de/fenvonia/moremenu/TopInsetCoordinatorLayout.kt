package de.fenvonia.moremenu

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowInsetsCompat

/**
 * CoordinatorLayout that reports the top window inset (the status bar height) to a listener, so a
 * header drawn under the status bar can grow by it.
 */
class TopInsetCoordinatorLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    /**
     * The inset is null until the first insets arrive, so a listener set earlier is called only on
     * dispatch.
     */
    private var topInset: Int? = null
    private var onTopInsetListener: ((Int) -> Unit)? = null

    /**
     * A listener set after the insets arrived gets the last top inset at once.
     */
    fun setOnTopInsetListener(listener: ((Int) -> Unit)?) {
        onTopInsetListener = listener
        // An earlier listener is simply replaced; a null listener clears it.
        topInset?.let { listener?.invoke(it) }
    }

    override fun dispatchApplyWindowInsets(insets: WindowInsets): WindowInsets {
        val top = WindowInsetsCompat.toWindowInsetsCompat(insets, this)
            .getInsets(WindowInsetsCompat.Type.systemBars()).top
        topInset = top
        onTopInsetListener?.invoke(top)
        // Reading the inset consumes nothing; super still hands the same insets to the children.
        return super.dispatchApplyWindowInsets(insets)
    }
}
