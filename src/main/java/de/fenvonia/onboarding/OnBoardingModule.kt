/*
 * Supplies a Koin module that lets Koin's fragment factory build the registration, login and
 * forgot-password dialog fragments.
 */
package de.fenvonia.onboarding

import de.fenvonia.onboarding.dialog.ForgotPasswordDialogFragment
import de.fenvonia.onboarding.login.LoginFragment
import de.fenvonia.onboarding.registration.RegistrationFragment
import org.koin.androidx.fragment.dsl.fragment
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Each call to invoke builds a new Module instance.
 */
object OnBoardingModule : () -> Module {
    override fun invoke(): Module = module {
        fragment { RegistrationFragment() }
        fragment { LoginFragment() }
        fragment { ForgotPasswordDialogFragment() }
    }
}
