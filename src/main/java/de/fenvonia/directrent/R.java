package de.fenvonia.directrent;

public final class R {
    /**
     * Color resource ids used by this module's views.
     */
    public static final class color {
        public static final int camera_overlay_border_color = 2131099705;

        public static final int qr_code_background_color = 2131099924;
    }

    /**
     * View ids within this module's layouts.
     */
    public static final class id {
        public static final int direct_rent_confirm = 2131362015;

        public static final int direct_rent_digits = 2131362016;

        public static final int direct_rent_keyboard = 2131362018;

        public static final int direct_rent_top_bg = 2131362020;
    }

    /**
     * Animation duration ids; the medium one matches other modules' value.
     */
    public static final class integer {
        public static final int anim_medium_duration = 2131427340;

        public static final int anim_medium_long_duration = 2131427341;
    }

    /**
     * Layout ids this module inflates by name.
     */
    public static final class layout {
        public static final int fragment_direct_rent = 2131558465;

        public static final int view_huge_number = 2131558594;
    }

    /**
     * String ids for the booking confirmation texts.
     */
    public static final class string {
        public static final int book_action = 2131886140;

        public static final int book_confirm_message = 2131886141;

        public static final int booking = 2131886155;

        public static final int cancel = 2131886188;
    }

    /**
     * Style id; the underscores stand for the dots in the XML style name.
     */
    public static final class style {
        public static final int AppTheme_BottomSheetDialog = 2131951635;
    }

    /**
     * XML resource id, a keyboard definition by its name.
     */
    public static final class xml {
        public static final int keyboard_direct_rent = 2132082688;
    }
}
