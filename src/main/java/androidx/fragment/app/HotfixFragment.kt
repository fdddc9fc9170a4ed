package androidx.fragment.app

/**
 * Resets mAnimationInfo when the view is destroyed, so later view callbacks
 * don't work on stale animation state.
 */
open class HotfixFragment : Fragment() {
    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so a reused fragment instance starts its next view without the old
        // animation state.
        mAnimationInfo = null
    }
}
