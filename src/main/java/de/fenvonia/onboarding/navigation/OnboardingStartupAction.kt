/*
 * Runs the onboarding flow by turning each OnboardingTarget into a fragment from Koin and passing
 * it to the navigation activity, with the logo as a shared element. Every fragment shown gets a
 * completion listener that calls showTarget with the next target, so each screen decides where the
 * flow goes next. After recreation, restore attaches the listener again to the rebuilt fragment.
 * The owner sets navigationActivity and completionAction before action runs, and destroy clears
 * both references.
 */
package de.fenvonia.onboarding.navigation

import android.app.Activity
import android.content.res.Resources
import android.os.Bundle
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.transition.ChangeImageTransform

import de.fenvonia.core.fragments.onboarding.OnboardingFragment
import de.fenvonia.core.fragments.onboarding.OnboardingTarget
import de.fenvonia.core.navigation.INavigationActivity
import de.fenvonia.core.navigation.IStartupAction
import de.fenvonia.core.navigation.SharedElement
import de.fenvonia.migration.fragment.MigrationFragment
import de.fenvonia.migration.fragment.MigrationSuccessFragment
import de.fenvonia.onboarding.R
import de.fenvonia.onboarding.login.LoginFragment
import de.fenvonia.onboarding.registration.RegistrationFragment
import de.fenvonia.onboarding.splashscreen.SplashScreenFragment

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class OnboardingStartupAction(bundle: Bundle?, resources: Resources) : IStartupAction, KoinComponent {
    var completionAction: (() -> Unit)? = null
    var navigationActivity: INavigationActivity? = null

    private val logoSharedElementTag: String = resources.getString(R.string.onboarding_logo_transition)

    /**
     * Starts from the target stored in the saved bundle, or Splash when fromSavedInstance returns
     * null.
     */
    private var currentTarget: OnboardingTarget = OnboardingTarget.fromSavedInstance(bundle) ?: OnboardingTarget.Splash

    override fun action() {
        showTarget(currentTarget)
    }

    fun showTarget(target: OnboardingTarget) {
        val fragment = when (target) {
            OnboardingTarget.Splash -> get<SplashScreenFragment>()
            // Controls reuses the splash fragment, with setCompleted(true) applied.
            OnboardingTarget.Controls -> get<SplashScreenFragment>().apply { setCompleted(true)}
            is OnboardingTarget.Migration -> get<MigrationFragment>().apply { arguments = target.arguments}
            is OnboardingTarget.MigrationSuccess -> get<MigrationSuccessFragment>()
            OnboardingTarget.Login -> get<LoginFragment>()
            OnboardingTarget.Registration -> get<RegistrationFragment>()
            // Completion shows no fragment: completionAction runs if it is set, and run returns
            // either way, so nothing below executes.
            OnboardingTarget.Completion -> completionAction?.invoke().run { return }
        }

        fragment.apply {
            setCompletionListener { newTarget -> showTarget(newTarget) }
            sharedElementEnterTransition = ChangeImageTransform()
            sharedElementReturnTransition = ChangeImageTransform()
        }

        // Nothing is shown while navigationActivity is null. The logo is passed only if the host
        // is an Activity whose layout has onboarding_logo; otherwise sharedElement is null.
        navigationActivity?.showFragment(
            fragment = fragment,
            sharedElement = (navigationActivity as? Activity)?.findViewById<ImageView>(R.id.onboarding_logo)?.let { logo ->
                SharedElement(logo, logoSharedElementTag)
            }
        )
    }

    /**
     * The listener lambda is not part of saved fragment state, so it is set again here. The method
     * returns true for any non-null fragment, even one that is not an OnboardingFragment.
     */
    override fun restore(fragment: Fragment?): Boolean {
        (fragment as? OnboardingFragment)?.apply {
            setCompletionListener { newTarget -> showTarget(newTarget) }
        }
        return fragment != null
    }

    override fun save(outState: Bundle) {
        currentTarget.save(outState)
    }

    override fun destroy() {
        completionAction = null
        navigationActivity = null
    }

}
