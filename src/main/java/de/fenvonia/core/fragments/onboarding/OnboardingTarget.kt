/*
 * Onboarding destinations form a sealed hierarchy that can be written into a Bundle and read back.
 * Each target's save stores the ordinal of its private SavedTarget counterpart under one key, and
 * Migration also stores its arguments Bundle. fromSavedInstance maps that ordinal back to the
 * matching singleton, or to a new Migration built from the stored arguments.
 */
package de.fenvonia.core.fragments.onboarding

import android.os.Bundle

sealed class OnboardingTarget {

    abstract fun save(outState: Bundle)

    object Splash : OnboardingTarget() {

        override fun save(outState: Bundle) {
            outState.putInt(ONBOARDING_TARGET_KEY, SavedTarget.Splash.ordinal)
        }
    }

    object Controls : OnboardingTarget() {

        override fun save(outState: Bundle) {
            outState.putInt(ONBOARDING_TARGET_KEY, SavedTarget.Controls.ordinal)
        }
    }

    /**
     * Unlike the other targets it carries per-instance arguments, so every restore creates a new
     * object.
     */
    class Migration(
        val arguments: Bundle
    ) : OnboardingTarget() {

        override fun save(outState: Bundle) {
            outState.putInt(ONBOARDING_TARGET_KEY, SavedTarget.Migration.ordinal)
            outState.putBundle(ONBOARDING_TARGET_ARGUMENTS, arguments)
        }
    }

    object MigrationSuccess : OnboardingTarget() {

        override fun save(outState: Bundle) {
            outState.putInt(ONBOARDING_TARGET_KEY, SavedTarget.MigrationSuccess.ordinal)
        }
    }

    object Login : OnboardingTarget() {

        override fun save(outState: Bundle) {
            outState.putInt(ONBOARDING_TARGET_KEY, SavedTarget.Login.ordinal)
        }
    }

    object Registration : OnboardingTarget() {

        override fun save(outState: Bundle) {
            outState.putInt(ONBOARDING_TARGET_KEY, SavedTarget.Registration.ordinal)
        }
    }

    object Completion : OnboardingTarget() {

        override fun save(outState: Bundle) {
            outState.putInt(ONBOARDING_TARGET_KEY, SavedTarget.Completion.ordinal)
        }
    }

    /**
     * Saved numbers come from declaration order here, so reordering or inserting constants changes
     * what already-saved bundles restore to.
     */
    private enum class SavedTarget {
        Splash,
        Controls,
        Migration,
        MigrationSuccess,
        Login,
        Registration,
        Completion
    }

    companion object {

        private const val ONBOARDING_TARGET_KEY = "navigation.onboarding.target.type"
        private const val ONBOARDING_TARGET_ARGUMENTS = "navigation.onboarding.target.arguments"

        fun fromSavedInstance(savedInstanceState: Bundle?): OnboardingTarget? {
            // A null bundle makes savedTarget null, and a missing key yields -1; neither matches
            // an ordinal, so both reach else and return null.
            val savedTarget = savedInstanceState?.getInt(ONBOARDING_TARGET_KEY, -1)

            return when (savedTarget) {
                SavedTarget.Splash.ordinal -> Splash
                SavedTarget.Controls.ordinal -> Controls
                // An absent arguments bundle becomes an empty one, so a bundle holding only
                // ordinal 2 still restores Migration(Bundle()).
                SavedTarget.Migration.ordinal -> Migration(
                    savedInstanceState?.getBundle(ONBOARDING_TARGET_ARGUMENTS) ?: Bundle()
                )
                SavedTarget.MigrationSuccess.ordinal -> MigrationSuccess
                SavedTarget.Login.ordinal -> Login
                SavedTarget.Registration.ordinal -> Registration
                SavedTarget.Completion.ordinal -> Completion
                else -> null
            }
        }
    }
}
