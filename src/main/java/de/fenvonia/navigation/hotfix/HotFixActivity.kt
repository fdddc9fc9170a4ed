package de.fenvonia.navigation.hotfix

import android.content.res.Configuration
import android.os.Build

import androidx.appcompat.app.AppCompatActivity

abstract class HotFixActivity : AppCompatActivity() {

    /**
     * Clears the night mode bits of the override configuration on API 21 to 25
     */
    override fun applyOverrideConfiguration(configuration: Configuration?) {
        // On API 21 to 25 the night bits are cleared; configuration must be non-null here or the
        // !! throws.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.N_MR1) {
            // Only apply fix for API 21 to 25
            configuration!!.uiMode =
                configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()
        }
        super.applyOverrideConfiguration(configuration)
    }
}
