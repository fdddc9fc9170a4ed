/*
 * Builds map pin bitmaps in two ways. createBitmapWithLabel copies a template and draws a label
 * centred on a point given as fractions of the bitmap's size. bikeBitmapFromResource composites a
 * tinted background drawable and a foreground drawable into a new ARGB_8888 bitmap sized by the
 * foreground. The injected FeatureToggle decides whether the background keeps its intrinsic size
 * or is stretched to that bitmap.
 */
package de.fenvonia.core.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import de.fenvonia.core.application.FeatureToggle
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Utility for creating map pin Bitmaps.
 */
class BitmapUtils : KoinComponent {

    private val featureToggle: FeatureToggle by inject()

    /**
     * Create a Bitmap equal to the passed Bitmap template with a label on top.
     */
    fun createBitmapWithLabel(
        bitmapTemplate: Bitmap,
        label: String,
        horizontalPositionPercent: Float,
        verticalPositionPercent: Float,
        fontSize: Float,
        textColor: Int,
        textFont: Typeface
    ): Bitmap {
        // A mutable copy lets the Canvas draw on it without touching the template; a null config
        // falls back to ARGB_8888.
        val bitmap = bitmapTemplate.copy(bitmapTemplate.config ?: Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(bitmap)
        val paintTime = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            textSize = fontSize
            typeface = textFont
        }

        val textBounds = Rect()

        paintTime.getTextBounds(label, 0, label.length, textBounds)

        val splitX = bitmap.width * horizontalPositionPercent
        val splitY = bitmap.height * verticalPositionPercent

        // Centres the text on the split point: width 100 at 0.5 with bounds 20 wide gives x = 50 -
        // 10 = 40. drawText places the baseline, so y adds half the text height, for example 6 for
        // a height of 12.
        val textX = splitX - textBounds.width() / 2.0f
        val textY = splitY + textBounds.height() / 2.0f

        canvas.drawText(label, textX, textY, paintTime)

        return bitmap
    }

    fun bikeBitmapFromResource(
        resources: Resources,
        pinBackgroundResource: Int,
        pinForegroundResource: Int,
        @ColorInt pinColor: Int
    ): Bitmap {
        val pinBackground = ResourcesCompat.getDrawable(resources, pinBackgroundResource, null)
        val pinForeground = ResourcesCompat.getDrawable(resources, pinForegroundResource, null)
        // The size comes from the foreground's intrinsic size; a missing foreground gives 0 × 0.
        val pinBitmap = Bitmap.createBitmap(
            pinForeground?.intrinsicWidth ?: 0,
            pinForeground?.intrinsicHeight ?: 0,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(pinBitmap)
        if (featureToggle.hasNewMapIcons) {
            // Keep icons their height and width
            pinBackground?.setBounds(
                0,
                0,
                pinBackground.intrinsicWidth,
                pinBackground.intrinsicHeight
            )
        } else {
            // Stretch icons to the canvas size
            pinBackground?.setBounds(0, 0, canvas.width, canvas.height)
        }

        // Only the background is tinted; the foreground keeps its own colours.
        pinBackground?.setTint(pinColor)
        pinForeground?.setBounds(0, 0, canvas.width, canvas.height)
        // The foreground is drawn first and the background over it, so the background's opaque
        // parts cover the foreground.
        pinForeground?.draw(canvas)
        pinBackground?.draw(canvas)
        return pinBitmap
    }
}
