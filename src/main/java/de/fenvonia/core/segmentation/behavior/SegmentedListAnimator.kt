/*
 * Item animator that keeps the default RecyclerView animations but reports zero add, remove, move
 * and change durations while skipAnimations is set, so those updates show at once.
 */
package de.fenvonia.core.segmentation.behavior

import androidx.recyclerview.widget.DefaultItemAnimator

internal class SegmentedListAnimator : DefaultItemAnimator() {
    /**
     * Checked on every duration getter call, so set it before dispatching updates that should not
     * animate.
     */
    var skipAnimations: Boolean = false

    override fun getRemoveDuration(): Long {
        if (skipAnimations) {
            return 0
        }
        return super.getRemoveDuration()
    }

    override fun getMoveDuration(): Long {
        if (skipAnimations) {
            return 0
        }
        return super.getMoveDuration()
    }

    override fun getAddDuration(): Long {
        if (skipAnimations) {
            return 0
        }
        return super.getAddDuration()
    }

    override fun getChangeDuration(): Long {
        if (skipAnimations) {
            return 0
        }
        return super.getChangeDuration()
    }
}
