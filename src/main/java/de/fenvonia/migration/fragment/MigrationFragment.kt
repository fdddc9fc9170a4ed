/*
 * Runs the migration screen by pairing a view state, which sets up the fragment's views, with a
 * behaviour, which is handed the fragment and drives the work. On creation the pair comes from
 * saved instance state, or a login behaviour is built from the arguments, or an error state is
 * shown when neither exists. Setting a behaviour runs it at once through retry. Saving writes the
 * view state's type ordinal, then the state's and the behaviour's own data. A layout listener that
 * keeps the focused field scrolled into view is recorded so it can be removed when the view is
 * destroyed.
 */
package de.fenvonia.migration.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import de.fenvonia.core.fragments.onboarding.OnboardingFragment
import de.fenvonia.core.util.addLayoutListener
import de.fenvonia.core.util.addSimpleOnTextChangeListener
import de.fenvonia.core.util.focusScrollListener
import de.fenvonia.core.util.scrollToView
import de.fenvonia.migration.R
import de.fenvonia.migration.fragment.behaviour.IMigrationBehaviour
import de.fenvonia.migration.fragment.behaviour.LoginMigrationBehaviour
import de.fenvonia.migration.fragment.viewstate.IMigrationViewState
import de.fenvonia.migration.fragment.viewstate.MigrationErrorViewState
import de.fenvonia.migration.fragment.viewstate.MigrationLoadingViewState
import de.fenvonia.migration.model.MigrationError

open class MigrationFragment : OnboardingFragment(R.layout.fragment_migration) {

    /**
     * Starts as the loading state, so onSaveInstanceState always has a type to write, even before
     * any behaviour has run.
     */
    private var migrationViewState: IMigrationViewState = MigrationLoadingViewState()
    /**
     * Stays null until setBehaviour is called; while it is null, retry does nothing.
     */
    private var migrationBehaviour: IMigrationBehaviour? = null
    /**
     * Holds the listeners returned by addLayoutListener so onDestroyView can remove each one from
     * the view tree observer.
     */
    private val viewTreeObservers: MutableList<ViewTreeObserver.OnGlobalLayoutListener> = mutableListOf()

    override fun getTrackingName(): String = "migration"

    // The views of fragment_migration, looked up in the current view.
    private val migration_info: TextView get() = requireView().findViewById(R.id.migration_info)
    private val migration_scroll: ScrollView get() = requireView().findViewById(R.id.migration_scroll)
    private val email: TextInputEditText get() = requireView().findViewById(R.id.email)
    private val password: TextInputEditText get() = requireView().findViewById(R.id.password)
    /**
     * These two use view? instead of requireView, so they return null rather than throw once the
     * view is gone.
     */
    private val email_input_layout: TextInputLayout? get() = view?.findViewById(R.id.email_input_layout)
    private val password_input_layout: TextInputLayout? get() = view?.findViewById(R.id.password_input_layout)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewBehaviors()

        // informational text
        migration_info.text = getString(R.string.migrate_info).format(getString(R.string.activity_title_main))

        // Saved state takes priority over the arguments. The view state is restored before the
        // behaviour, and setting the behaviour runs it again straight away.
        if (savedInstanceState != null) {
            setViewState(IMigrationViewState.restoreInstance(savedInstanceState))
            setBehaviour(IMigrationBehaviour.restoreInstance(savedInstanceState))
        } else if (arguments != null) {
            // Any of these can be null when its key is missing; the nulls are passed unchanged
            // into LoginMigrationBehaviour.
            val username = arguments?.getString(USERNAME_ARG)
            val password = arguments?.getString(PASSWORD_ARG)
            val authToken = arguments?.getString(TOKEN_ARG)

            setBehaviour(LoginMigrationBehaviour(authToken, username, password))
        } else {
            // With no saved state and no arguments, only an error state is set and no behaviour,
            // so a later retry does nothing.
            setViewState(MigrationErrorViewState(MigrationError()))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the enum ordinal under VIEW_ARG; reordering that enum changes what earlier saved
        // ordinals mean.
        outState.putInt(VIEW_ARG, migrationViewState.type.ordinal)
        migrationViewState.saveInstance(outState)
        // Nothing is written for the behaviour when none was set, as on the error path.
        migrationBehaviour?.saveInstance(outState)
    }

    open fun setViewState(newState: IMigrationViewState) {
        migrationViewState = newState
        migrationViewState.setupView(this)
    }

    /**
     * Replacing the behaviour also starts it immediately.
     */
    open fun setBehaviour(newBehaviour: IMigrationBehaviour) {
        migrationBehaviour = newBehaviour
        retry()
    }

    /**
     * Runs the current behaviour again with this fragment.
     */
    open fun retry() {
        migrationBehaviour?.invoke(this)
    }

    private fun setupViewBehaviors() {
        // Resizing the window for the keyboard triggers the layout passes that the listener below
        // reacts to.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // keep the focused input field visible when the layout changes
        viewTreeObservers.add(addLayoutListener {
            // This runs on every global layout pass and returns early when nothing has focus.
            val currentFocus = activity?.currentFocus ?: return@addLayoutListener

            // Only the email and password fields are scrolled to; focus on any other view is
            // ignored.
            if (
                currentFocus != password &&
                currentFocus != email
            ) {
                return@addLayoutListener
            }

            migration_scroll.scrollToView(currentFocus)
        })

        // email listeners
        email.addSimpleOnTextChangeListener { _, _, _, _ ->
            email_input_layout?.error = null
        }

        email.focusScrollListener(migration_scroll)

        // password listeners
        password.addSimpleOnTextChangeListener { _, _, _, _ ->
            password_input_layout?.error = null
        }

        password.focusScrollListener(migration_scroll)
    }

    override fun onDestroyView() {
        // When view is already null, the listeners are only dropped from the list and not
        // unregistered.
        viewTreeObservers.forEach { listener ->
            view?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        }

        // Clearing the list stops a recreated view from trying to remove stale listeners;
        // setupViewBehaviors registers new ones.
        viewTreeObservers.clear()
        super.onDestroyView()
    }

    /**
     * MigrationProvider fills the username and password keys when it builds the arguments.
     */
    companion object {
        const val USERNAME_ARG = "migration.argument.username"
        const val PASSWORD_ARG = "migration.argument.password"
        const val TOKEN_ARG = "migration.argument.token"
        private const val VIEW_ARG = "migration.viewstate"
    }
}
