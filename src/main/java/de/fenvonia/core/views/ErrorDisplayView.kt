/*
 * Shows an error banner with an icon, a crossfading message, an optional confirm button and an
 * optional counter. showError and showErrorWithNumber present content, hideError dismisses it, and
 * all of them use the view's own visibility to tell whether a banner is already on screen. When
 * one is, the new content is applied only inside the block passed to slideOutTop, so the old
 * banner leaves first.
 */
package de.fenvonia.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

import de.fenvonia.core.R
import de.fenvonia.core.util.fadeIn
import de.fenvonia.core.util.fadeOut
import de.fenvonia.core.util.setLimitedOnClickListener
import de.fenvonia.core.util.slideInTop
import de.fenvonia.core.util.slideOutTop

class ErrorDisplayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val animationDuration: Long by lazy { resources.getInteger(R.integer.anim_short_duration).toLong() }

    private val errorSwitcher: TextSwitcher

    private val defaultConfirmMessage: String by lazy { resources.getString(R.string.util_ok) }

    private val confirmButton: Button

    private var errorNumber: TextView

    private val contentView: View

    init {
        // Attaches the layout to this frame, so the findViewById calls below must come after it or
        // they find nothing.
        LayoutInflater.from(context).inflate(R.layout.view_error_display, this, true)
        errorSwitcher = findViewById(R.id.error_text)
        confirmButton = findViewById(R.id.error_button)
        errorNumber = findViewById(R.id.error_count)
        contentView = findViewById<LinearLayout>(R.id.error_content)
        setupErrorSwitcher()
    }

    private fun setupErrorSwitcher() {
        // TextSwitcher.setText animates its two children with these, and the loaded duration is
        // replaced so the crossfade matches the banner slide.
        errorSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in).apply { duration = animationDuration })
        errorSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out).apply { duration = animationDuration })
    }

    fun hideError() {
        if (visibility == View.VISIBLE) {
            slideOutTop(animationDuration)
            contentView.fadeOut(animationDuration, View.INVISIBLE)
        }
    }

    fun showError(message: String, confirmCallback: (() -> Unit)? = null, confirmMessage: String? = null, @DrawableRes iconRes: Int = R.drawable.ic_error) {
        // The icon is set before the branch, so while a banner is showing, the new icon appears
        // before the old banner slides out.
        findViewById<AppCompatImageView>(R.id.error_icon).setImageResource(iconRes)

        // The custom label is kept only with a callback: a null callback with the label "Retry"
        // gives null, and the button is then hidden anyway.
        val confirmMessageForCallback = confirmCallback?.let { confirmMessage }
        when {
            // No error yet
            this.visibility != VISIBLE -> {
                internalShowContent(message)
                internalSetConfirm(confirmCallback, confirmMessageForCallback)
            }
            // Already showing error
            else -> slideOutTop(animationDuration) {
                // Callback after slide out
                internalShowContent(message)
                internalSetConfirm(confirmCallback, confirmMessageForCallback)
            }
        }
        // Runs at once rather than after the slide out, so the counter fades even while the
        // previous banner is still leaving.
        internalHideNumber()
    }

    /**
     * Does not touch the confirm button, which keeps whatever an earlier showError set.
     */
    fun showErrorWithNumber(message: String, errorCount: Int) = when {
        // No error yet
        this.visibility != VISIBLE -> {
            internalShowContent(message)
            showNumber(errorCount)
        }
        // Already showing error
        else -> slideOutTop(animationDuration) {
            // Callback after slide out
            internalShowContent(message)
            showNumber(errorCount)
        }
    }

    fun showNumber(errorCount: Int) {
        // Fades in only while hidden, so a repeated count just replaces the text.
        if (this.errorNumber.visibility != VISIBLE) {
            this@ErrorDisplayView.errorNumber.fadeIn(animationDuration)
        }
        this.errorNumber.text = errorCount.toString()
    }

    private fun internalHideNumber() {
        if (this.errorNumber.visibility != GONE) {
            this@ErrorDisplayView.errorNumber.fadeOut(animationDuration)
        }
    }

    private fun internalShowContent(message: String) {
        this@ErrorDisplayView.slideInTop(animationDuration)
        this@ErrorDisplayView.contentView.fadeIn(animationDuration)
        this.errorSwitcher.setText(message)
    }

    private fun internalSetConfirm(confirmCallback: (() -> Unit)?, confirmMessage: String?) {
        // Inside the nested run the receiver is the callback, so the visibility, text and listener
        // calls still resolve to the button.
        this.confirmButton.run {
            // Apply optional confirm callback and message
            confirmCallback?.run {
                visibility = VISIBLE
                setLimitedOnClickListener { confirmCallback.invoke() }
                text = confirmMessage ?: defaultConfirmMessage
            } ?: run {
                // Hide button and remove click listener
                visibility = GONE
                setOnClickListener(null)
            }
        }
    }
}
