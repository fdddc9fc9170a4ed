package de.fenvonia.damages;

public final class R {
    /**
     * Resource ids for views in this module, matched by name to ids in its layouts. The toolbar value
     * equals the one in the more-menu module, so one id serves both modules.
     */
    public static final class id {
        public static final int bike_number = 2131361895;

        public static final int bike_number_input_layout = 2131361896;

        public static final int damage_report_container = 2131361990;

        public static final int damage_type = 2131361992;

        public static final int damage_type_input_layout = 2131361993;

        public static final int description = 2131362002;

        public static final int description_input_layout = 2131362003;

        public static final int keyboard_spacer = 2131362158;

        public static final int loading_view = 2131362172;

        public static final int location_check_box = 2131362173;

        public static final int send_button = 2131362396;

        public static final int toolbar = 2131362503;

        public static final int view_error_stub = 2131362566;
    }

    /**
     * Integer resource id; the same value appears in other modules, so all read one shared resource.
     */
    public static final class integer {
        public static final int anim_medium_duration = 2131427340;
    }

    /**
     * Layout ids; each names a layout file this module inflates.
     */
    public static final class layout {
        public static final int dropdown_menu_popup_item = 2131558459;

        public static final int fragment_damage_report = 2131558464;
    }

    /**
     * String ids for this module's messages. Values are build-assigned, so code must refer to them by
     * name, never by number.
     */
    public static final class string {
        public static final int bike_number_wrong_length = 2131886129;

        public static final int damage_report_error = 2131886289;

        public static final int damage_report_sent = 2131886291;

        public static final int damage_reported = 2131886292;

        public static final int damage_title = 2131886293;

        public static final int description_cannot_be_empty = 2131886303;

        public static final int error = 2131886314;

        public static final int invalid_bike_number = 2131886348;

        public static final int please_select_category = 2131886488;

        public static final int please_wait = 2131886489;

        public static final int reporting_damage = 2131886495;

        public static final int util_ok = 2131886562;
    }
}
