/*
 * Hooks into keyboard XML parsing: the platform parser calls createKeyFromXml once per key
 * element, and this override builds the stock Key first and then reads the VectorKey attributes
 * from that same element to replace the key's icon.
 */
package de.fenvonia.core.views.android

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.inputmethodservice.Keyboard
import android.util.Xml
import androidx.annotation.XmlRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import de.fenvonia.core.R

/**
 * A [Keyboard] whose keys may take a vector drawable as icon (app:keyIcon), tinted with
 * app:keyTint; everything else is read from the keyboard XML as by [Keyboard].
 */
class VectorKeyboard(private val context: Context?, @XmlRes xmlLayoutResId: Int) : Keyboard(context, xmlLayoutResId) {

    override fun createKeyFromXml(res: Resources, parent: Row, x: Int, y: Int, parser: XmlResourceParser): Key {
        val key = Key(res, parent, x, y, parser)
        // The parser still sits on the key element here, so the custom attributes come from the
        // same tag the base Key constructor just read.
        val attributes = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.VectorKey)
        val iconRes = attributes.getResourceId(R.styleable.VectorKey_keyIcon, 0)
        val tint: ColorStateList? = attributes.getColorStateList(R.styleable.VectorKey_keyTint)
        attributes.recycle()

        // An id of 0 means no keyIcon was given, and the key keeps its base icon; without a
        // context no drawable can be loaded.
        if (iconRes != 0 && context != null) {
            // mutate() gives this key its own drawable state, so its tint does not reach other
            // uses of the same resource.
            key.icon = AppCompatResources.getDrawable(context, iconRes)?.let { icon ->
                DrawableCompat.wrap(icon).mutate().also { tinted ->
                    tinted.setBounds(0, 0, tinted.intrinsicWidth, tinted.intrinsicHeight)
                    tint?.let { DrawableCompat.setTintList(tinted, it) }
                }
            }
        }
        return key
    }
}
