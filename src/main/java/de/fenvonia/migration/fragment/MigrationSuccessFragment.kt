/*
 * Shows the migration success screen. The title is formatted with the app name, and the message is
 * formatted with the user email from AuthDataValues in the default scope and then rendered as
 * HTML. The button finishes onboarding with the Completion target.
 */
package de.fenvonia.migration.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import de.fenvonia.aping.model.auth.AuthDataValues
import de.fenvonia.core.fragments.onboarding.OnboardingFragment
import de.fenvonia.core.fragments.onboarding.OnboardingTarget
import de.fenvonia.migration.R
import org.koin.android.ext.android.getDefaultScope

open class MigrationSuccessFragment : OnboardingFragment(R.layout.fragment_migration_success) {

    override fun getTrackingName(): String = "migration_success"

    override fun onBackPressed(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.migration_success_title).text = getString(R.string.migrate_success_title).format(getString(R.string.app_name))

        // The email is read once, when the view is created; it is not updated if it changes while
        // the screen is shown.
        val userEmail = getDefaultScope().get<AuthDataValues>().getUserEmail()
        requireView().findViewById<TextView>(R.id.migration_success_message).text =
            HtmlCompat.fromHtml(
                getString(R.string.migrate_success_message).format(userEmail),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )

        // Tapping this button completes onboarding with the Completion target.
        requireView().findViewById<View>(R.id.migration_success_button).setOnClickListener {
            complete(OnboardingTarget.Completion)
        }
    }
}
