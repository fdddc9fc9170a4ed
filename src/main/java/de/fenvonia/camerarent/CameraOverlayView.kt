/*
 * Dims the whole view except a centred rounded square, which it outlines with a stroke.
 * onSizeChanged recomputes the square and its inverse-filled path. onDraw then clips to that path
 * so the dim fill covers only the area outside the square, and strokes the square's border.
 */
package de.fenvonia.camerarent

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import de.fenvonia.core.util.getColorCompat
import de.fenvonia.directrent.R

class CameraOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    private val semiTransparentPrimaryPaint = Paint()
    private val transparentPaint = Paint()
    private val secondaryPaint = Paint()
    private val cutoutRect = RectF()
    private var cutoutPath = Path()

    init {
        initPaints()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        setCutout()
    }

    private fun initPaints() {
        semiTransparentPrimaryPaint.apply {
            color = getColorCompat(R.color.qr_code_background_color)
            // Alpha is set after the color because setting the color replaces the alpha; 128 of
            // 255 makes the fill about half opaque.
            alpha = 128
        }

        transparentPaint.apply {
            color = Color.TRANSPARENT
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }

        secondaryPaint.apply {
            color = getColorCompat(R.color.camera_overlay_border_color)
            style = Paint.Style.STROKE
            // The stroke is 2dp converted to pixels; for example, a density of 3 gives 6px.
            strokeWidth =  2f * context.resources.displayMetrics.density
        }
    }

    private fun setCutout() {
        // cutout side is two thirds of the view width
        val halfWidth = width / 3.0f
        val x = width / 2.0f
        val y = height / 2.0f

        // For example, a 900x1600 view gives a half-side of 300 around the centre (450, 800), so
        // the square spans 150..750 by 500..1100.
        cutoutRect.left = x - halfWidth
        cutoutRect.top = y - halfWidth
        cutoutRect.right = x + halfWidth
        cutoutRect.bottom = y + halfWidth

        cutoutPath = Path().apply {
            // the inverse fill type is used to keep the original path and invert the fill style.
            toggleInverseFillType()
            addRoundRect(cutoutRect.left, cutoutRect.top, cutoutRect.right, cutoutRect.bottom, 32.0f, 32.0f, Path.Direction.CCW)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Because the path's fill type is inverted, the clip keeps everything outside the rounded
        // square.
        canvas.clipPath(cutoutPath)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), semiTransparentPrimaryPaint)
        // The stroke is still under the clip, so only the half of it that lies outside the square
        // is drawn.
        canvas.drawRoundRect(cutoutRect, 32.0f,  32.0f, secondaryPaint)
    }
}
