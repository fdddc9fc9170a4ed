package de.fenvonia.setting;

public final class R {
    /**
     * View IDs for the settings screen. The feature1 to feature6 IDs are positional and carry no
     * feature name.
     */
    public static final class id {
        public static final int analytic_enable = 2131361873;
        public static final int api_choices_spinner = 2131361879;
        /**
         * The dropdown IDs belong to the API choice selector layouts.
         */
        public static final int dropdown_layout = 2131362035;
        public static final int dropdown_select = 2131362037;
        public static final int feature1 = 2131362066;
        public static final int feature2 = 2131362067;
        public static final int feature3 = 2131362068;
        public static final int feature4 = 2131362069;
        public static final int feature5 = 2131362070;
        public static final int feature6 = 2131362071;
        public static final int feature_settings = 2131362072;
        public static final int ic_launcher_icon = 2131362131;
        public static final int settings_list_view = 2131362400;
        public static final int text_version = 2131362488;
        public static final int toolbar = 2131362503;
    }

    /**
     * Integer resource ID for the pause between test mode clicks; the value comes from resources.
     */
    public static final class integer {
        public static final int test_mode_click_pause = 2131427383;
    }

    /**
     * Layout resource IDs for the settings screen and its list and dropdown items.
     */
    public static final class layout {
        public static final int dropdown_menu_popup_item = 2131558459;
        public static final int fragment_settings = 2131558475;
        public static final int item_dropdown = 2131558489;
        public static final int item_simple_settings_list = 2131558497;
    }

    /**
     * String resource IDs for the settings labels.
     */
    public static final class string {
        public static final int settings_label = 2131886512;
        public static final int settings_map_modus = 2131886513;
        public static final int settings_test_mode = 2131886517;
        public static final int settings_theme = 2131886518;
    }
}
