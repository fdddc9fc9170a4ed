package de.fenvonia.setting

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.material.textfield.TextInputLayout
import de.fenvonia.aping.ApingModule
import de.fenvonia.aping.ApingNetworkModule
import de.fenvonia.aping.util.AppMode
import de.fenvonia.aping.util.AppModeProvider
import de.fenvonia.core.application.FeatureToggle
import de.fenvonia.core.constants.MapType
import de.fenvonia.core.constants.PrefKeys
import de.fenvonia.core.constants.ThemeType
import de.fenvonia.core.fragments.BasePhoneFragment
import de.fenvonia.core.util.OnMultipleFastClicksListener
import de.fenvonia.core.util.getSafeString
import de.fenvonia.core.util.versionInfoString
import de.fenvonia.core.views.ToolbarView
import de.fenvonia.migration.network.MigrationFactory
import de.fenvonia.search.SearchModule
import de.fenvonia.tracking.AnalyticMode
import kotlin.reflect.KMutableProperty0
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

/**
 * The settings screen of the more menu: theme, map type, analytics opt-in and the app version.
 * Fast taps on the launcher icon show the hidden test mode: the app mode (backend) choice and the
 * feature toggles.
 */
class SettingsFragment : BasePhoneFragment(R.layout.fragment_settings) {

    private val appModeProvider: AppModeProvider by inject()
    private val featureToggle: FeatureToggle by inject()

    /**
     * The default preferences, which BaseApplication, AppModeProvider and the tracking setup read.
     */
    private val preferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view.findViewById(R.id.toolbar))
        setupDropdowns(view.findViewById(R.id.settings_list_view))
        setupAnalytics(view.findViewById(R.id.analytic_enable))
        setupTestMode(view)
        view.findViewById<TextView>(R.id.text_version).text = requireContext().versionInfoString()
    }

    private fun setupToolbar(toolbar: ToolbarView) {
        toolbar.showBackButton(true, false)
        toolbar.setOnBackPressedListener { dismissFragment() }
        toolbar.setCurrentTitle(R.string.settings_label)
    }

    /**
     * Theme and map type are stored by their constant's name; a new theme applies at once.
     */
    private fun setupDropdowns(list: ViewGroup) {
        // valueOf throws if the stored name matches no ThemeType.
        val themeType = ThemeType.valueOf(
            preferences.getSafeString(PrefKeys.THEME_TYPE.name, ThemeType.AUTOMATIC.name)
        )
        addDropdown(list, R.string.settings_theme, ThemeType.values().toList(), themeType, { it.stringId }) {
            preferences.edit().putString(PrefKeys.THEME_TYPE.name, it.name).apply()
            // setDefaultNightMode recreates the running AppCompat activities, so the new theme
            // shows at once.
            AppCompatDelegate.setDefaultNightMode(it.appCompatMode)
        }

        val mapType = MapType.valueOf(preferences.getSafeString(PrefKeys.MAP_TYPE.name, MapType.Normal.name))
        addDropdown(list, R.string.settings_map_modus, MapType.values().toList(), mapType, { it.stringId }) {
            // The map type is only stored here. SearchFragment reads it in onMapLoaded, so it
            // applies the next time the map loads.
            preferences.edit().putString(PrefKeys.MAP_TYPE.name, it.name).apply()
        }
    }

    /**
     * Adds one item_dropdown row: the hint names the setting, the entries are the values' labels.
     */
    private fun <T> addDropdown(
        list: ViewGroup,
        @StringRes hint: Int,
        values: List<T>,
        selected: T,
        label: (T) -> Int,
        onSelected: (T) -> Unit
    ) {
        // The row is not attached here; it is added at the end, once it is filled in.
        val row = layoutInflater.inflate(R.layout.item_dropdown, list, false)
        // The rows share their view ids, so restored view state would give every row the last
        // row's hint and text; they are set from the preferences instead.
        row.isSaveFromParentEnabled = false
        row.findViewById<TextInputLayout>(R.id.dropdown_layout).hint = getString(hint)
        row.findViewById<AutoCompleteTextView>(R.id.dropdown_select).run {
            // Entries keep the order of values, so a popup position indexes values directly.
            setAdapter(ArrayAdapter(context, R.layout.dropdown_menu_popup_item, values.map { getString(label(it)) }))
            // false: no filtering, so the popup keeps offering every entry
            setText(getString(label(selected)), false)
            setOnItemClickListener { _, _, position, _ -> onSelected(values[position]) }
        }
        list.addView(row)
    }

    /**
     * Off by default, as the tracking setup reads it at start; a change applies at once.
     */
    private fun setupAnalytics(analyticSwitch: CompoundButton) {
        analyticSwitch.isChecked = preferences.getBoolean(PrefKeys.ANALYTIC_SETTINGS_KEY.name, false)
        analyticSwitch.setOnCheckedChangeListener { _, checked ->
            preferences.edit().putBoolean(PrefKeys.ANALYTIC_SETTINGS_KEY.name, checked).apply()
            // The change applies at once, not only at the next start.
            AnalyticMode.setAnalyticMode(checked)
        }
    }

    private fun setupTestMode(view: View) {
        val testModeSettings = view.findViewById<View>(R.id.feature_settings)
        val clickPause = resources.getInteger(R.integer.test_mode_click_pause).toLong()
        view.findViewById<View>(R.id.ic_launcher_icon).setOnClickListener(
            object : OnMultipleFastClicksListener(TEST_MODE_CLICKS, clickPause) {
                override fun onMultipleFastClick() {
                    testModeSettings.visibility = View.VISIBLE
                    Toast.makeText(requireContext(), R.string.settings_test_mode, Toast.LENGTH_SHORT).show()
                }
            }
        )
        // The app mode choice and the toggles are bound even while their section is hidden.
        setupAppModeChoice(view.findViewById(R.id.api_choices_spinner))

        bindFeature(view, R.id.feature1, featureToggle::isMapRentalPointsCluster)
        bindFeature(view, R.id.feature2, featureToggle::hasNewMapIcons)
        bindFeature(view, R.id.feature3, featureToggle::hasOptionalClusterIcon)
        bindFeature(view, R.id.feature4, featureToggle::isMarkerShadow)
        bindFeature(view, R.id.feature5, featureToggle::showNewDisabledGpsDialog)
        bindFeature(view, R.id.feature6, featureToggle::showBusinessAreas)
    }

    /**
     * The switch is labelled with the flag's name and sets the flag.
     */
    private fun bindFeature(view: View, id: Int, feature: KMutableProperty0<Boolean>) {
        view.findViewById<CompoundButton>(id).run {
            // This is the property name, e.g. "hasNewMapIcons".
            text = feature.name
            isChecked = feature.get()
            // The switch writes straight to the toggle; nothing is stored in preferences here.
            setOnCheckedChangeListener { _, checked -> feature.set(checked) }
        }
    }

    private fun setupAppModeChoice(spinner: Spinner) {
        val appModes = appModeProvider.getWhiteLabelAppModes()
        spinner.adapter = AppModeAdapter(ArrayList(appModes.map { it.name }))
        // indexOf gives -1 when the current mode is not among the white label modes. false selects
        // without animation.
        spinner.setSelection(appModes.indexOf(appModeProvider.getCurrentAppMode()), false)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner also reports its first selection; only a change switches the mode.
                if (appModes[position] != appModeProvider.getCurrentAppMode()) {
                    changeAppMode(appModes[position])
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    /**
     * Stores the choice and rebuilds what holds the mode's endpoints: the reloadable Koin modules
     * and the migration client.
     */
    private fun changeAppMode(appMode: AppMode) {
        // The mode is stored by ordinal, so reordering AppMode changes which mode a stored value
        // means. apply() updates the in-memory preferences at once, so the reloads below already
        // see the new choice.
        preferences.edit().putInt(PrefKeys.APP_MODE_CHOICE.name, appMode.ordinal).apply()
        ApingModule.reloadKoinConfiguration()
        ApingNetworkModule.reloadKoinConfiguration()
        SearchModule.reloadKoinConfiguration()
        get<MigrationFactory>().updateCurrentMode()
    }

    override fun getTrackingName(): String = "settings"

    companion object {
        private const val TEST_MODE_CLICKS = 5
    }
}
