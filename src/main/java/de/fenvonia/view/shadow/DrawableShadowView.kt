package de.fenvonia.view.shadow

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A view whose background drawable casts a shadow that the view draws itself: the background's
 * shape, blurred by the elevation and shifted down by half of it. Platform elevation shadows are
 * not drawn into the off-screen bitmaps IconGenerator makes of map markers, so the platform shadow
 * is turned off and this one is drawn instead. The elevation is kept here and not handed to the
 * platform: a platform elevation would draw this view above its siblings (the marker's icon and
 * count). The shadow reaches beyond the view's bounds; a parent that does not clip its children
 * leaves room for it.
 */
class DrawableShadowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = SHADOW_COLOR }

    /**
     * Kept apart from the platform elevation, which stays at zero because setElevation below never
     * calls super.
     */
    private var shadowElevation = 0f

    init {
        // Without an outline the platform draws no shadow of its own on screen.
        outlineProvider = null
    }

    override fun setElevation(elevation: Float) {
        shadowElevation = elevation
        invalidate()
    }

    override fun draw(canvas: Canvas) {
        val background = background
        // createBitmap throws on a zero width or height, and BlurMaskFilter needs a radius above
        // zero, hence all three checks.
        if (shadowElevation > 0f && background != null && width > 0 && height > 0) {
            val shape = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            background.setBounds(0, 0, width, height)
            background.draw(Canvas(shape))
            shadowPaint.maskFilter = BlurMaskFilter(shadowElevation, BlurMaskFilter.Blur.NORMAL)
            // The alpha-only copy is painted in shadowPaint's colour. An elevation of 8 blurs by 8
            // px and shifts the shadow down by 4 px.
            canvas.drawBitmap(shape.extractAlpha(), 0f, shadowElevation / 2, shadowPaint)
            shape.recycle()
        }
        // Drawn after the shadow so the background covers it.
        super.draw(canvas)
    }

    private companion object {
        /**
         * Black at alpha 0x40 of 0xFF, about a quarter opacity.
         */
        const val SHADOW_COLOR = 0x40000000
    }
}
