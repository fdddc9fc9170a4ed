package de.fenvonia.navigation;

public final class R {
    /**
     * Animation ids for the fade transitions.
     */
    public static final class anim {
        public static final int fade_in = 2130771996;

        public static final int fade_out = 2130771997;
    }

    /**
     * Color ids used by navigation views.
     */
    public static final class color {
        public static final int primary_thin = 2131099923;

        public static final int text_unselected_on_background_menu = 2131100301;
    }

    /**
     * View ids for the navigation container and its tabs; tab ids are matched against selected menu
     * items.
     */
    public static final class id {
        public static final int background_disabled_container = 2131361889;

        public static final int fragment_container = 2131362091;

        public static final int icon = 2131362132;

        public static final int navigation_bookings = 2131362275;

        public static final int navigation_container = 2131362276;

        public static final int navigation_damages = 2131362277;

        public static final int navigation_more = 2131362281;

        public static final int navigation_rent = 2131362282;

        public static final int navigation_search = 2131362284;

        public static final int text = 2131362475;
    }

    /**
     * Animation duration ids, shared by value with other modules.
     */
    public static final class integer {
        public static final int anim_direct_rent_reveal = 2131427332;

        public static final int anim_medium_duration = 2131427340;
    }

    /**
     * Layout ids for the navigation activity and fragment.
     */
    public static final class layout {
        public static final int activity_navigation = 2131558428;

        public static final int fragment_navigation = 2131558470;
    }
}
