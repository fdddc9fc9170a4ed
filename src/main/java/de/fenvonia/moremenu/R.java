package de.fenvonia.moremenu;

public final class R {
    /**
     * Color id shared by name with other modules.
     */
    public static final class color {
        public static final int background_secondary = 2131099694;
    }

    /**
     * Dimension ids for the more-menu layout; code reads sizes through them.
     */
    public static final class dimen {
        public static final int height_menu_more_appbar = 2131165373;

        public static final int height_menu_more_background = 2131165374;

        public static final int margin_menu_more_items_bottom = 2131165399;

        public static final int margin_menu_more_items_middle = 2131165400;

        public static final int margin_menu_more_items_top = 2131165401;

        public static final int margin_toolbar_small_text_space = 2131165404;

        public static final int padding_horizontal_menu_more_items = 2131165662;
    }

    /**
     * Drawable ids for the more-menu icons and background.
     */
    public static final class drawable {
        public static final int bg_more_menu = 2131230814;

        public static final int ic_help = 2131230883;

        public static final int ic_login = 2131230890;

        public static final int ic_logout = 2131230891;

        public static final int ic_settings = 2131230907;
    }

    /**
     * View ids for the more-menu screens. The toolbar value equals the damages module's, so both refer
     * to one shared id resource.
     */
    public static final class id {
        public static final int item_complex_menu_list_container = 2131362147;

        public static final int item_menu_list_button = 2131362148;

        public static final int item_menu_list_icon = 2131362149;

        public static final int item_menu_list_shadow = 2131362150;

        public static final int item_menu_list_text = 2131362151;

        public static final int menu_more_app_bar = 2131362215;

        public static final int menu_more_app_bar_content = 2131362216;

        public static final int menu_more_background = 2131362217;

        public static final int menu_more_container = 2131362218;

        public static final int menu_more_coordinator = 2131362219;

        public static final int menu_more_disabled_background = 2131362220;

        public static final int menu_more_greeting = 2131362221;

        public static final int menu_more_header_title = 2131362222;

        public static final int menu_more_list = 2131362223;

        public static final int menu_more_name = 2131362224;

        public static final int progress_view = 2131362352;

        public static final int toolbar = 2131362503;

        public static final int webview = 2131362580;
    }

    /**
     * Animation duration ids; the medium one matches other modules.
     */
    public static final class integer {
        public static final int anim_app_bar_duration = 2131427330;

        public static final int anim_medium_duration = 2131427340;

        public static final int anim_short_duration = 2131427345;
    }

    /**
     * Layout ids for the menu, its list items and the web view.
     */
    public static final class layout {
        public static final int fragment_menu = 2131558467;

        public static final int fragment_webview = 2131558479;

        public static final int item_complex_menu_list = 2131558483;

        public static final int item_footer_menu_list = 2131558491;

        public static final int item_menu_list = 2131558494;

        public static final int item_spacer = 2131558498;
    }

    /**
     * String ids for menu labels and their link targets, paired by name.
     */
    public static final class string {
        public static final int contact_url = 2131886264;

        public static final int help_url = 2131886336;

        public static final int imprint_url = 2131886347;

        public static final int login = 2131886369;

        public static final int logout_dialog_negative = 2131886374;

        public static final int logout_dialog_text = 2131886375;

        public static final int menu_more_default_name = 2131886399;

        public static final int menu_more_greeting = 2131886400;

        public static final int navigation_contact = 2131886448;

        public static final int navigation_help = 2131886454;

        public static final int navigation_imprint = 2131886455;

        public static final int navigation_logout = 2131886456;

        public static final int navigation_privacy = 2131886459;

        public static final int navigation_settings = 2131886460;

        public static final int navigation_terms_and_conditions = 2131886461;

        public static final int privacy_url = 2131886492;

        public static final int terms_and_conditions_url = 2131886522;
    }
}
