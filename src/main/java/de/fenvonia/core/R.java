package de.fenvonia.core;

public final class R {
    /**
     * String array ids.
     */
    public static final class array {
        public static final int app_modes = 2130903040;
    }

    /**
     * Animation IDs, in the lowest type range (0x7F01).
     */
    public static final class anim {
        public static final int fade_in = 2130771996;
        public static final int fade_out = 2130771997;
    }

    /**
     * Theme attribute ID. Resolve it through the theme, not through Resources.
     */
    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130968845;
    }

    /**
     * Boolean resources that vary by build flavor or configuration. Read them with
     * Resources.getBoolean.
     */
    public static final class bool {
        public static final int has_new_map_icons = 2131034114;
        public static final int has_optional_cluster_icon = 2131034115;
        public static final int is_marker_shadow = 2131034116;
        public static final int map_rental_points_cluster = 2131034117;
        public static final int show_business_areas = 2131034119;
        public static final int show_new_disabled_gps_dialog = 2131034120;
    }

    /**
     * Color IDs. Two IDs never share a value, even when their colors are equal.
     */
    public static final class color {
        public static final int active = 2131099676;
        public static final int background_card = 2131099680;
        public static final int background_card_shadow = 2131099681;
        public static final int background_primary = 2131099691;
        public static final int error = 2131099778;
        public static final int neutral_0 = 2131099875;
        public static final int neutral_100 = 2131099878;
        public static final int neutral_20 = 2131099882;
        public static final int neutral_90 = 2131099887;
        public static final int primary = 2131099913;
        public static final int primary_thin = 2131099923;
        public static final int splash_bike = 2131100275;
        public static final int splash_city_back = 2131100276;
        public static final int splash_city_front = 2131100277;
        public static final int splash_city_middle = 2131100278;
        public static final int text_on_active = 2131100292;
        public static final int tutorial_animation_display_light = 2131100305;
        public static final int tutorial_animation_red = 2131100306;
    }

    /**
     * Dimension IDs. Resources.getDimensionPixelSize converts the value for the current density.
     */
    public static final class dimen {
        public static final int elevation_card = 2131165363;
        public static final int margin_large_fab = 2131165395;
        public static final int radius_card_shadow = 2131165684;
    }

    /**
     * Drawable IDs for the error and refresh icons.
     */
    public static final class drawable {
        public static final int ic_error = 2131230879;
        public static final int ic_refresh = 2131230904;
    }

    /**
     * Font ID. Load it with ResourcesCompat.getFont.
     */
    public static final class font {
        public static final int app_font = 2131296256;
    }

    /**
     * Shared view IDs for core layouts and dialogs.
     */
    public static final class id {
        public static final int auto_complete_search_box = 2131361887;
        public static final int button_search_box_back = 2131361912;
        public static final int button_search_box_delete = 2131361913;
        public static final int button_search_box_search = 2131361914;
        public static final int buttons_container = 2131361915;
        public static final int empty_text = 2131362050;
        public static final int error_button = 2131362055;
        public static final int error_content = 2131362057;
        public static final int error_count = 2131362058;
        public static final int error_display = 2131362059;
        public static final int error_icon = 2131362060;
        public static final int error_text = 2131362061;
        public static final int historic_item_list = 2131362125;
        public static final int input_dialog_edit_text = 2131362142;
        public static final int input_dialog_edit_text_input_layout = 2131362143;
        public static final int loading_view = 2131362172;
        public static final int lottie_load = 2131362187;
        public static final int lottie_load_result = 2131362188;
        public static final int lottie_message = 2131362189;
        public static final int lottie_result = 2131362190;
        /**
         * Feature modules such as contract reference this same value, so the views they find with it
         * are the same ones.
         */
        public static final int message = 2131362225;
        public static final int negativeButton = 2131362285;
        public static final int positiveButton = 2131362344;
        public static final int prices = 2131362349;
        public static final int segment_title = 2131362392;
        public static final int swipe_to_refresh = 2131362453;
        /**
         * This ID is a key for the view, not a layout.
         */
        public static final int system_windows_insets = 2131362454;
        public static final int title = 2131362499;
        public static final int toolbar = 2131362503;
        public static final int toolbar_action = 2131362504;
        public static final int toolbar_back = 2131362505;
        public static final int toolbar_title = 2131362506;
        public static final int tutorial_lottie = 2131362525;
        public static final int webview_default = 2131362582;
        public static final int webview_fallback_confirm = 2131362583;
        public static final int webview_fallback_info = 2131362585;
    }

    /**
     * Integer resources for durations and limits. The value is read at runtime, and the ID is not the
     * number.
     */
    public static final class integer {
        public static final int anim_extra_long_duration = 2131427334;
        public static final int anim_medium_duration = 2131427340;
        public static final int anim_short_duration = 2131427345;
        public static final int error_show_duration = 2131427358;
        /**
         * Resources.getInteger yields the limit itself.
         */
        public static final int user_click_limit = 2131427385;
    }

    /**
     * Layout IDs for shared dialogs and views.
     */
    public static final class layout {
        public static final int dialog_animation_message = 2131558450;
        public static final int dialog_confirm = 2131558452;
        public static final int dialog_input = 2131558455;
        public static final int dialog_status = 2131558456;
        public static final int fragment_segmented = 2131558473;
        public static final int fragment_segmented_data = 2131558474;
        /**
         * Shared with contract's item_spacer under the same value.
         */
        public static final int item_spacer = 2131558498;
        public static final int simple_spinner_drop_down_item = 2131558568;
        public static final int simple_spinner_item = 2131558569;
        public static final int view_error_display = 2131558592;
        public static final int view_fallback_webview = 2131558593;
        public static final int view_lottie_battery = 2131558596;
        public static final int view_lottie_loading_with_results = 2131558599;
        public static final int view_lottie_splash_screen = 2131558600;
        public static final int view_lottie_tutorial = 2131558601;
        public static final int view_search_box = 2131558602;
        public static final int view_toolbar = 2131558604;
    }

    /**
     * Plural IDs. Use Resources.getQuantityString with a count so the right plural form is chosen.
     */
    public static final class plurals {
        public static final int days = 2131755009;
        public static final int days_dative = 2131755010;
        public static final int days_since = 2131755011;
        public static final int hour = 2131755012;
        public static final int hour_since = 2131755013;
        public static final int minute = 2131755014;
        public static final int minute_since = 2131755015;
        public static final int second_since = 2131755018;
    }

    /**
     * Raw resource IDs for the animation files opened by name-matched views.
     */
    public static final class raw {
        public static final int error = 2131820546;
        public static final int loading = 2131820547;
        public static final int rejected = 2131820551;
        public static final int success = 2131820553;
        public static final int timeout = 2131820555;
    }

    /**
     * String IDs. Related entries differ only by suffix, and the one selected at runtime decides the
     * value used.
     */
    public static final class string {
        public static final int activate = 2131886107;
        public static final int app_name = 2131886115;
        /**
         * This ID and its siblings differ only by suffix. Choose among them by app mode, never by ID
         * arithmetic.
         */
        public static final int base_url_demo = 2131886120;
        public static final int base_url_int = 2131886121;
        public static final int base_url_prod = 2131886122;
        public static final int call_hotline_number = 2131886184;
        public static final int camera_permission_message = 2131886185;
        public static final int camera_permission_title = 2131886186;
        public static final int cancel = 2131886188;
        public static final int date_time_template = 2131886294;
        public static final int default_appmode = 2131886295;
        public static final int email_available = 2131886311;
        public static final int email_body = 2131886312;
        public static final int email_unavailable = 2131886313;
        public static final int error = 2131886314;
        public static final int error_unknown = 2131886322;
        public static final int hour_text = 2131886342;
        public static final int hyperloop_secret_demo = 2131886343;
        public static final int hyperloop_secret_int = 2131886344;
        public static final int hyperloop_secret_prod = 2131886345;
        public static final int location_disabled_message = 2131886365;
        public static final int location_disabled_title = 2131886366;
        public static final int location_permission_message = 2131886367;
        public static final int location_permission_title = 2131886368;
        public static final int login = 2131886369;
        public static final int maptype_normal = 2131886376;
        public static final int maptype_satellite = 2131886377;
        public static final int maptype_terrain = 2131886378;
        public static final int message_not_logged_in = 2131886401;
        /**
         * The separator string is looked up per locale.
         */
        public static final int min_and_sec_separation = 2131886411;
        public static final int settings_not_found = 2131886514;
        public static final int themetype_automatic = 2131886523;
        public static final int themetype_dark = 2131886524;
        public static final int themetype_light = 2131886525;
        public static final int unknown_duration = 2131886549;
        public static final int util_no_browser_description = 2131886552;
        public static final int util_no_browser_title = 2131886553;
        public static final int util_no_mail_description = 2131886554;
        public static final int util_no_mail_title = 2131886555;
        public static final int util_no_phone_description = 2131886556;
        public static final int util_no_phone_title = 2131886557;
        public static final int util_no_play_description = 2131886558;
        public static final int util_no_play_title = 2131886559;
        public static final int util_no_webview_link_description = 2131886561;
        public static final int util_ok = 2131886562;
    }

    /**
     * The underscore stands for the dot in the style name, so this is AppTheme.AlertDialog.
     */
    public static final class style {
        public static final int AppTheme_AlertDialog = 2131951628;
        public static final int AppTheme_DialogText_Message = 2131951640;
        public static final int AppTheme_FullScreenDialog = 2131951642;
    }

    /**
     * Styleable arrays hold attribute IDs in ascending order, as obtainStyledAttributes requires.
     */
    public static final class styleable {
        /**
         * Each index constant below is a position in this array. Reordering the array without updating
         * the indices reads the wrong attribute.
         */
        public static final int[] VectorKey = {2130968786, 2130969078, 2130969080, 2130969081, 2130969082, 2130969084};
        /**
         * TypedArray index 0 maps to 2130968786, the first entry in VectorKey.
         */
        public static final int VectorKey_codes = 0;
        public static final int VectorKey_keyEdgeFlags = 1;
        public static final int VectorKey_keyIcon = 2;
        public static final int VectorKey_keyLabel = 3;
        public static final int VectorKey_keyOutputText = 4;
        public static final int VectorKey_keyTint = 5;
        /**
         * There are four attributes, so the valid indices are 0 to 3.
         */
        public static final int[] VectorKeyboard = {2130969021, 2130969079, 2130969085, 2130969626};
        public static final int VectorKeyboard_horizontalGap = 0;
        public static final int VectorKeyboard_keyHeight = 1;
        public static final int VectorKeyboard_keyWidth = 2;
        public static final int VectorKeyboard_verticalGap = 3;
        /**
         * This array has a single attribute, so its only index is 0.
         */
        public static final int[] VectorRow = {2130969388};
        public static final int VectorRow_rowEdgeFlags = 0;
    }
}
