/*
 * Draws a card background with a soft drop shadow around its children. Building the background
 * creates a single-layer LayerDrawable whose rectangle paints the background color with a paint
 * shadow layer, and records the shadow margin in initialPadding. The init block applies that
 * margin both as layer inset and as view padding, so the content sits inside the drawn card.
 * updateBackgroundInsets later zeroes the margin on chosen sides, changing inset and padding
 * together.
 */
package de.fenvonia.core.views

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import de.fenvonia.core.R

/**
 * Helper-class for card-layouts with shadow.
 */
class ShadowFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Shadow margins per side, written by generateBackgroundWithShadow during backgroundDrawable's
     * initialization; Kotlin initializes properties in order, so this Rect must exist before that
     * happens.
     */
    private val initialPadding = Rect()
    /**
     * Margins currently applied; equal to initialPadding until updateBackgroundInsets zeroes some
     * sides.
     */
    private val connectionPadding = Rect()

    private val backgroundDrawable: LayerDrawable = generateBackgroundWithShadow(
        R.color.background_primary,
        R.dimen.radius_card_shadow,
        R.color.background_card_shadow,
        R.dimen.elevation_card,
        Gravity.BOTTOM
    )

    init {
        // Assigning a background can replace the view padding with the drawable's padding, so the
        // explicit padding is set afterwards.
        background = backgroundDrawable
        connectionPadding.set(initialPadding)
        setPadding(
            initialPadding.left,
            initialPadding.top,
            initialPadding.right,
            initialPadding.bottom
        )
    }

    @Suppress("SameParameterValue")
    private fun generateBackgroundWithShadow(
        @ColorRes backgroundColor: Int,
        @DimenRes cornerRadius: Int,
        @ColorRes shadowColor: Int,
        @DimenRes elevation: Int,
        shadowGravity: Int
    ): LayerDrawable {
        val cornerRadiusDimension = context.resources.getDimension(cornerRadius)
        // Truncated to whole pixels, so 8.6px becomes 8 and every margin below is a whole multiple
        // of it.
        val elevationDimension = context.resources.getDimension(elevation).toInt()
        val colorShadow = ContextCompat.getColor(context, shadowColor)
        val colorBackground = ContextCompat.getColor(context, backgroundColor)

        val paddingRect = Rect()
        paddingRect.left = elevationDimension
        paddingRect.right = elevationDimension

        // Elevation translated with minor offset to always have the shadow below the actual view
        val yOffset = when (shadowGravity) {
            Gravity.CENTER -> {
                paddingRect.top = elevationDimension
                paddingRect.bottom = elevationDimension
                0
            }
            Gravity.TOP -> {
                paddingRect.top = elevationDimension * 2
                paddingRect.bottom = elevationDimension
                (-elevationDimension / 3)
            }
            else -> {
                paddingRect.top = elevationDimension
                paddingRect.bottom = elevationDimension * 2
                (elevationDimension / 3)
            }
        }

        // Set the same way for every gravity, elevation on the sides and twice it on top and
        // bottom; 8px gives (8, 16, 8, 16).
        initialPadding.set(
            elevationDimension,
            elevationDimension * 2,
            elevationDimension,
            elevationDimension * 2
        )

        // Finally initialize the drawable and return it
        val rectShapeDrawable = ShapeDrawable()
        with(rectShapeDrawable) {
            // View padding affects shadow-size, not view-size
            setPadding(paddingRect)
            // Background with shadow
            paint.color = colorBackground
            // The blur radius is a third of the corner radius; the shape is a plain rectangle, so
            // that radius only sizes the shadow.
            paint.setShadowLayer(cornerRadiusDimension / 3, 0.0f, yOffset.toFloat(), colorShadow)
            shape = RectShape()
        }

        // requires software-rendering for the layer-type, otherwise the shadow is not shown
        setLayerType(View.LAYER_TYPE_SOFTWARE, rectShapeDrawable.paint)

        // layer-list allows to easily control the size using insets without modifying the padding
        val backgroundDrawable = LayerDrawable(arrayOf(rectShapeDrawable))
        backgroundDrawable.setLayerInset(
            0,
            initialPadding.left,
            initialPadding.top,
            initialPadding.right,
            initialPadding.bottom
        )

        return backgroundDrawable
    }

    fun updateBackgroundInsets(
        removeLeft: Boolean,
        removeRight: Boolean,
        removeTop: Boolean,
        removeBottom: Boolean
    ) {
        // A removed side drops to 0, so the background reaches that edge with no shadow margin;
        // removeTop alone on (8, 16, 8, 16) gives (8, 0, 8, 16).
        connectionPadding.left = if (removeLeft) 0 else initialPadding.left
        connectionPadding.right = if (removeRight) 0 else initialPadding.right
        connectionPadding.top = if (removeTop) 0 else initialPadding.top
        connectionPadding.bottom = if (removeBottom) 0 else initialPadding.bottom

        backgroundDrawable.setLayerInset(
            0,
            connectionPadding.left,
            connectionPadding.top,
            connectionPadding.right,
            connectionPadding.bottom
        )
        // Padding mirrors the inset so children stay aligned with the drawn card edge.
        setPadding(
            connectionPadding.left,
            connectionPadding.top,
            connectionPadding.right,
            connectionPadding.bottom
        )
    }

}
