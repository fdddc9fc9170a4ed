package de.fenvonia.core.views.android

import android.content.Context
import android.inputmethodservice.KeyboardView
import android.util.AttributeSet

/**
 * The on-screen number pad of the app, declared in layouts.
 */
class CustomKeyboardView(context: Context, attrs: AttributeSet?) : KeyboardView(context, attrs)
