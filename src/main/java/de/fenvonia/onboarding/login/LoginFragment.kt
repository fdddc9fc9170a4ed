/*
 * Runs the login screen of onboarding: onViewCreated wires the fields, buttons and keyboard
 * handling, loginUser sends the typed credentials through ApingDataProvider, and
 * handleMigrationStatus sends the result to one of the OnboardingTarget values. A login press
 * disables the button and shows the loading animation. Completing the screen ends that state, and
 * showLoginError is the path that restores the button. The layout listeners kept in
 * viewTreeObservers are shared between setup and onDestroyView, which removes them. The
 * "migration.completed" preference written in loginSuccess decides which username hint and icon
 * setupTextViews shows next time.
 */
package de.fenvonia.onboarding.login

import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.StringRes
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import de.fenvonia.aping.apiclient.ApingDataProvider
import de.fenvonia.aping.error.KeycloakErrorSubscriber
import de.fenvonia.aping.model.auth.AuthDataValues
import de.fenvonia.aping.model.auth.MigrationStatus
import de.fenvonia.core.eventbus.subscribeOnDefaults
import de.fenvonia.core.fragments.onboarding.OnboardingFragment
import de.fenvonia.core.fragments.onboarding.OnboardingTarget
import de.fenvonia.core.util.addLayoutListener
import de.fenvonia.core.util.focusScrollListener
import de.fenvonia.core.util.hideKeyboard
import de.fenvonia.core.util.scrollToView
import de.fenvonia.core.util.setImeAction
import de.fenvonia.core.views.LottieLoadWithResult
import de.fenvonia.onboarding.R
import de.fenvonia.onboarding.dialog.ForgotPasswordDialogFragment
import de.fenvonia.tracking.TrackingController
import org.koin.android.ext.android.getDefaultScope
import org.koin.android.ext.android.inject

/**
 * Onboarding screen to login and manage the user.
 */
open class LoginFragment : OnboardingFragment(R.layout.fragment_login) {

    private val authDataValues: AuthDataValues by inject()
    private val trackingController: TrackingController by inject()
    /**
     * Global layout listeners added while the view exists; onDestroyView removes and clears them
     * so none stay on the view's tree observer.
     */
    private val viewTreeObservers = mutableListOf<ViewTreeObserver.OnGlobalLayoutListener>()

    /**
     * Used as the prefix of every tracked event here, giving "login_begin", "login_skip",
     * "login_end" and "login_unauthorized".
     */
    override fun getTrackingName(): String = "login"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViewBehaviors()
        setupClickListeners()
        setupTextViews()
    }

    private fun setupViewBehaviors() {
        // With ADJUST_RESIZE the window shrinks when the keyboard opens, which fires the layout
        // listener added below.
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )

        // Keep the focused login field visible when the layout changes
        viewTreeObservers.add(
            addLayoutListener {
                // Scrolls only when the username or password field holds focus; with no focus or
                // focus elsewhere the scroll position is left alone.
                activity?.currentFocus?.let {
                    if (it != view?.findViewById<TextInputEditText>(R.id.username) && it != view?.findViewById<TextInputEditText>(R.id.password)) {
                        return@addLayoutListener
                    }
                    val loginScrollView = requireView().findViewById<ScrollView>(R.id.login_scroll)
                    loginScrollView.scrollToView(it)
                }
            }
        )

        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                /* no-op */
            }

            // Any edit in either field hides an error left from a previous attempt.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                view?.findViewById<TextView>(R.id.login_error)?.visibility = View.GONE
            }

            override fun afterTextChanged(s: Editable?) {
                /* no-op */
            }
        }
        requireView().findViewById<TextInputEditText>(R.id.username).addTextChangedListener(watcher)
        requireView().findViewById<TextInputEditText>(R.id.password).addTextChangedListener(watcher)

        requireView().findViewById<View>(R.id.username).focusScrollListener(requireView().findViewById<ScrollView>(R.id.login_scroll))
        requireView().findViewById<View>(R.id.password).focusScrollListener(requireView().findViewById<ScrollView>(R.id.login_scroll))
    }

    /**
     * Tracks the begin event, hides the keyboard and disables the button, so it can't be pressed
     * again until showLoginError re-enables it or the screen completes.
     */
    private fun loginUser() {
        trackingController.trackEvent("${getTrackingName()}_begin")
        activity?.hideKeyboard(true)
        view?.findViewById<Button>(R.id.login_button)?.isEnabled = false
        view?.findViewById<TextView>(R.id.login_error)?.visibility = View.GONE
        val username = view?.findViewById<TextInputEditText>(R.id.username)?.text.toString()
        val password = view?.findViewById<TextInputEditText>(R.id.password)?.text.toString()

        val apingDataProvider: ApingDataProvider = getDefaultScope().get()
        // The loading state and the request happen only while a context is attached.
        context?.let {
            showLoading()
            // onNext hands the status on with the same username and password; onError shows the
            // message and deletes stored credentials through loginError.
            registerLifecycle(
                apingDataProvider.loginUser(authDataValues.loginAuthData(username, password)).subscribeOnDefaults(
                    KeycloakErrorSubscriber(
                        onNext = { migrationStatus ->
                            handleMigrationStatus(migrationStatus, username, password)
                        },
                        onError = { message ->
                            loginError(message.getMessage(resources))
                        },
                        unauthorizedEventName = { "${getTrackingName()}_unauthorized" }
                    )
                )
            )
        }
    }

    private fun showResetPasswordDialog() {
        // The dialog comes from the Koin default scope and is shown in the child fragment manager
        // under the tag "ForgotPasswordDialog".
        val dialog = getDefaultScope().get<ForgotPasswordDialogFragment>()
        dialog.show(childFragmentManager, "ForgotPasswordDialog")
    }

    private fun setupClickListeners() {
        // Enabled on each view creation, because loginUser disables it and the flag would
        // otherwise carry over.
        requireView().findViewById<Button>(R.id.login_button).isEnabled = true
        requireView().findViewById<Button>(R.id.login_button).setOnClickListener {
            loginUser()
        }

        requireView().findViewById<TextView>(R.id.login_forget).setOnClickListener {
            showResetPasswordDialog()
        }

        requireView().findViewById<TextView>(R.id.login_register).setOnClickListener {
            showRegistration()
        }

        requireView().findViewById<TextView>(R.id.login_skip).setOnClickListener {
            skipLogin()
        }
    }

    private fun showRegistration() {
        activity?.hideKeyboard(true)
        complete(OnboardingTarget.Registration)
    }

    /**
     * Open for subclasses; stored credentials are deleted before completing, so onboarding
     * finishes without a logged-in user.
     */
    protected open fun skipLogin() {
        trackingController.trackEvent("${getTrackingName()}_skip")
        activity?.hideKeyboard(true)
        authDataValues.deleteCredentials()
        complete(OnboardingTarget.Completion)
    }

    /**
     * INVISIBLE keeps the button's space in the layout while the animation shows; hideLoading
     * reverses both changes.
     */
    private fun showLoading() {
        view?.findViewById<LottieLoadWithResult>(R.id.login_loading)?.visibility =
            View.VISIBLE
        view?.findViewById<Button>(R.id.login_button)?.visibility = View.INVISIBLE
    }

    private fun hideLoading() {
        view?.findViewById<LottieLoadWithResult>(R.id.login_loading)?.visibility = View.GONE
        view?.findViewById<Button>(R.id.login_button)?.visibility = View.VISIBLE
    }

    private fun handleMigrationStatus(
        migrationStatus: MigrationStatus,
        username: String,
        password: String
    ) {
        // NO_MIGRATION_NEEDED saves the credentials and completes; CAN_BE_MIGRATED goes to
        // migration when it carries a token and shows the generic login error when it doesn't; any
        // other status shows its own message.
        when (migrationStatus) {
            MigrationStatus.NO_MIGRATION_NEEDED -> {
                loginSuccess(username, password)
            }

            MigrationStatus.CAN_BE_MIGRATED -> {
                val token = migrationStatus.token
                if (token == null) {
                    showLoginError(R.string.login_error_message)
                } else {
                    startMigration(token, username, password)
                }
            }

            else -> showLoginError(migrationStatus.getMessage(resources))
        }
    }

    private fun setupTextViews() {
        // The keyboard action on username moves focus to password, and on password submits exactly
        // like the login button.
        requireView().findViewById<EditText>(R.id.username).setImeAction {
            requireView().findViewById<TextInputEditText>(R.id.password).requestFocus()
        }
        requireView().findViewById<EditText>(R.id.password).setImeAction {
            loginUser()
        }

        // Defaults to false, so until a login has succeeded the pre-migration hint and account
        // icon are shown; after loginSuccess stores true, the email hint and email icon are used.
        val isAfterMigration = PreferenceManager
            .getDefaultSharedPreferences(context)
            .getBoolean("migration.completed", false)
        requireView().findViewById<TextInputLayout>(R.id.username_input_layout).hint =
            getString(if (isAfterMigration) R.string.email_address else R.string.hint_username_pre_migration)
        context?.let {
            requireView().findViewById<TextInputLayout>(R.id.username_input_layout).setStartIconDrawable(
                if (isAfterMigration) {
                    R.drawable.ic_email
                } else {
                    R.drawable.ic_account
                }
            )
        }
    }

    /**
     * Open for subclasses; saves the credentials, marks migration as completed with an
     * asynchronous apply, then completes onboarding.
     */
    protected open fun loginSuccess(username: String, password: String) {
        trackingController.trackEvent("${getTrackingName()}_end")
        authDataValues.saveCredentials(username, password)
        PreferenceManager
            .getDefaultSharedPreferences(context)
            .edit()
            .putBoolean("migration.completed", true)
            .apply()
        complete(OnboardingTarget.Completion)
    }

    /**
     * Open for subclasses; the error is shown first, then stored credentials are removed so a
     * failed login leaves none behind.
     */
    protected open fun loginError(errorMessage: String) {
        showLoginError(errorMessage)
        authDataValues.deleteCredentials()
    }

    /**
     * Tracked with the same "_end" event as a normal success; the token and both credentials reach
     * the migration target in a Bundle under the "migration.argument." keys.
     */
    private fun startMigration(token: String, userName: String, password: String) {
        trackingController.trackEvent("${getTrackingName()}_end")
        val bundle = Bundle()
        bundle.putString("migration.argument.token", token)
        bundle.putString("migration.argument.username", userName)
        bundle.putString("migration.argument.password", password)
        complete(OnboardingTarget.Migration(bundle))
    }

    private fun showLoginError(errorMessage: String) {
        // All view changes run inside runOnUiThread: loading hidden, button shown and enabled
        // again, message set and made visible.
        runOnUiThread {
            hideLoading()
            view?.findViewById<TextView>(R.id.login_error)?.text = errorMessage
            view?.findViewById<TextView>(R.id.login_error)?.visibility = View.VISIBLE
            view?.findViewById<Button>(R.id.login_button)?.isEnabled = true
        }
    }

    /**
     * Overload for string resources, such as the generic message used when a migratable status has
     * no token.
     */
    private fun showLoginError(@StringRes res: Int) {
        showLoginError(getString(res))
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView while view is still set, so each stored listener can be
        // removed from its tree observer.
        viewTreeObservers.forEach {
            view?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        viewTreeObservers.clear()
        super.onDestroyView()
    }

}
