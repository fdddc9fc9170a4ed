/*
 * A parcelable reveal centre placed at the middle of an origin view, in its parent's coordinates.
 * For example, x 100 with width 50 gives centerX 125.
 */
package de.fenvonia.directrent.animation

import android.os.Parcelable
import android.view.View

import kotlinx.parcelize.Parcelize

@Parcelize
data class RevealAnimationSetting(
    val centerX: Int,
    val centerY: Int,
) : Parcelable {
    constructor(origin: View) : this(
        centerX = (origin.x + origin.width / 2f).toInt(),
        centerY = (origin.y + origin.height / 2f).toInt()
    )
}
