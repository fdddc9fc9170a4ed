/*
 * Custom toolbar that inflates its own layout, which holds a back button, a title and an optional
 * action icon. Titles go through a TextSwitcher with fade animations: setTitle fades from the old
 * text to the new one, while setCurrentTitle replaces the text without animating. Clicks on the
 * back and action buttons use the limited click listener helper. Passing null as the listener to
 * either setter removes the earlier listener.
 */
package de.fenvonia.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextSwitcher
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import de.fenvonia.core.R
import de.fenvonia.core.util.hideAnimate
import de.fenvonia.core.util.hideDirect
import de.fenvonia.core.util.setLimitedOnClickListener
import de.fenvonia.core.util.showAnimate

class ToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val backButton: ImageView
    private val titleSwitcher: TextSwitcher

    init {
        // attachToRoot is true, so the returned view is this toolbar itself and the lookups search
        // the freshly inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_toolbar, this, true).let {
            backButton = it.findViewById(R.id.toolbar_back)
            titleSwitcher = it.findViewById(R.id.toolbar_title)
        }

        setupTitle()
    }

    private fun setupTitle() {
        // These animations apply only when the text changes through setText; setCurrentText skips
        // them.
        titleSwitcher.inAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in)
        titleSwitcher.outAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out)
    }

    fun setCurrentTitle(title: String) = titleSwitcher.setCurrentText(title)

    fun setCurrentTitle(@StringRes titleRes: Int) = setCurrentTitle(resources.getString(titleRes))

    private fun setTitle(title: String) = titleSwitcher.setText(title)

    fun setTitle(@StringRes titleRes: Int) = setTitle(resources.getString(titleRes))

    fun setOnBackPressedListener(listener: ((View) -> Unit)?) {
        // A null listener clears any earlier listener instead of leaving it attached.
        listener?.let { backButton.setLimitedOnClickListener(onClickListener = it) }
            ?: backButton.setOnClickListener(null)
    }

    fun showBackButton(show: Boolean, animate: Boolean) {
        when {
            // Showing always animates; the animate flag only chooses between animated and direct
            // hiding.
            show -> backButton.showAnimate()
            animate -> backButton.hideAnimate()
            else -> backButton.hideDirect()
        }
    }

    fun setAction(@DrawableRes iconRes: Int, listener: ((View) -> Unit)?) {
        // The action shows only when both a non-zero icon resource and a listener are given.
        // Otherwise it is hidden and its old listener is cleared, so setAction(0, listener) hides
        // it.
        if (iconRes != 0 && listener != null) {
            findViewById<AppCompatImageView>(R.id.toolbar_action).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.toolbar_action).setImageDrawable(
                AppCompatResources.getDrawable(
                    context,
                    iconRes
                )
            )
            findViewById<AppCompatImageView>(R.id.toolbar_action).setLimitedOnClickListener(onClickListener = listener)
        } else {
            findViewById<AppCompatImageView>(R.id.toolbar_action).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.toolbar_action).setOnClickListener(null)
        }
    }

    fun hideBackButton() {
        // Hides at once by setting visibility, without going through hideDirect or hideAnimate.
        backButton.visibility = View.GONE
    }
}
