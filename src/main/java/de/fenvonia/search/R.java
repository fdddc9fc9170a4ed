package de.fenvonia.search;

public final class R {
    /**
     * Color resource IDs for map areas, pins and the bottom sheet. The value must be resolved through
     * the theme or context before use.
     */
    public static final class color {
        public static final int color_bottom_sheet_detail_header_empty = 2131099714;
        public static final int default_pin_color = 2131099732;
        public static final int neutral_40 = 2131099884;
        public static final int no_parking_area_fill = 2131099890;
        public static final int no_parking_area_stroke = 2131099891;
        public static final int operation_area_fill = 2131099894;
        public static final int operation_area_stroke = 2131099895;
        public static final int primary = 2131099913;
        public static final int text_on_primary = 2131100296;
    }

    /**
     * Dimension resource IDs; resolve them to pixels at runtime, since density changes the result.
     */
    public static final class dimen {
        public static final int elevation_card = 2131165363;
        public static final int elevation_menu_fab = 2131165367;
        public static final int margin_search_bar = 2131165402;
    }

    /**
     * Drawable IDs for bike type icons and map pins. Pin variants come in numbered battery levels from
     * 0 to 3 for cargo and pedelec bikes.
     */
    public static final class drawable {
        public static final int bike_bike = 2131230818;
        public static final int bike_cargo = 2131230819;
        public static final int bike_pedelec = 2131230820;
        public static final int ic_no_internet = 2131230899;
        public static final int pin_bike_v2 = 2131230953;
        /**
         * The values step by 2 between levels, so some other resource sits between each pair; never
         * compute one level's ID from another.
         */
        public static final int pin_cargo_akku_0_v2 = 2131230955;
        public static final int pin_cargo_akku_1_v2 = 2131230957;
        public static final int pin_cargo_akku_2_v2 = 2131230959;
        public static final int pin_cargo_akku_3_v2 = 2131230961;
        public static final int pin_cluster_bikes_icon_optional = 2131230963;
        public static final int pin_pedelec_akku_0_v2 = 2131230965;
        public static final int pin_pedelec_akku_1_v2 = 2131230967;
        public static final int pin_pedelec_akku_2_v2 = 2131230969;
        public static final int pin_pedelec_akku_3_v2 = 2131230971;
        public static final int pin_single_background = 2131230972;
        public static final int pin_single_bike = 2131230973;
        public static final int pin_single_cargo = 2131230974;
        public static final int pin_single_electric = 2131230975;
        public static final int pin_station_background = 2131230977;
        public static final int pin_station_bike = 2131230978;
        public static final int pin_station_cargo = 2131230979;
        public static final int pin_station_electric = 2131230980;
    }

    /**
     * Font resource ID for the app typeface.
     */
    public static final class font {
        public static final int app_font = 2131296256;
    }

    /**
     * View IDs used by the search screen, its map markers and the bottom sheet.
     */
    public static final class id {
        /**
         * The amu_ prefix matches the marker text view ID used by the Maps Android utility library, so
         * cluster marker layouts can reuse it.
         */
        public static final int amu_text = 2131361872;
        public static final int booking_card = 2131361899;
        public static final int bottom_sheet_bike_size = 2131361902;
        public static final int bottom_sheet_duration = 2131361903;
        public static final int bottom_sheet_empty = 2131361904;
        public static final int bottom_sheet_header = 2131361905;
        public static final int bottom_sheet_location = 2131361906;
        public static final int fill_level_lottie = 2131362075;
        public static final int fill_level_txt = 2131362076;
        public static final int free_bike_item = 2131362104;
        public static final int free_bike_list = 2131362105;
        public static final int free_bikes_battery_layout = 2131362106;
        public static final int free_bikes_icon = 2131362108;
        public static final int free_bikes_number = 2131362109;
        public static final int free_bikes_type = 2131362110;
        public static final int icon = 2131362132;
        public static final int location_fab = 2131362174;
        public static final int marker_background = 2131362192;
        public static final int search_bottom_sheet = 2131362380;
        public static final int search_box = 2131362381;
        public static final int search_map = 2131362388;
        /**
         * There are two error displays, one static and one temporal; keep them separate so each can be
         * shown or hidden independently.
         */
        public static final int static_search_error_display = 2131362446;
        public static final int temporal_search_error_display = 2131362469;
    }

    /**
     * Integer resource IDs for animation timing, caching and delays. Names ending in milliseconds or
     * mills hold values in milliseconds.
     */
    public static final class integer {
        public static final int anim_extra_long_duration = 2131427334;
        public static final int anim_marker_jump_height = 2131427338;
        public static final int anim_marker_jump_width = 2131427339;
        public static final int anim_medium_duration = 2131427340;
        public static final int anim_small_jump_duration = 2131427346;
        /**
         * Resolve this through Resources; the ID itself is not a duration.
         */
        public static final int area_cache_invalidation_in_milliseconds = 2131427352;
        public static final int repeatable_delay_mills = 2131427378;
        public static final int search_rental_points_delay_mills = 2131427379;
    }

    /**
     * Layout resource IDs for the search fragment, map markers and list rows.
     */
    public static final class layout {
        public static final int bottom_sheet_detail_item = 2131558433;
        public static final int fragment_search = 2131558472;
        public static final int map_marker_bike = 2131558502;
        public static final int map_marker_cluster = 2131558503;
        public static final int map_marker_station = 2131558504;
        public static final int two_lines_list_item = 2131558587;
    }

    /**
     * Plural resource ID; pass the count so the correct quantity form is picked.
     */
    public static final class plurals {
        public static final int bottom_sheet_detail_bike_size = 2131755008;
    }

    /**
     * Raw resource holding the map style definition.
     */
    public static final class raw {
        public static final int map_style = 2131820548;
    }

    /**
     * String resource IDs. Coordinates, radius and map bounds are stored as strings and must be parsed
     * to numbers by the caller.
     */
    public static final class string {
        public static final int activate = 2131886107;
        /**
         * The zero case has its own string because plural quantity rules do not give every locale a
         * zero form.
         */
        public static final int bottom_sheet_detail_bike_size_zero = 2131886174;
        public static final int bottom_sheet_detail_duration_text = 2131886175;
        public static final int business_zone_center_lat = 2131886178;
        public static final int business_zone_center_long = 2131886179;
        public static final int business_zone_radius = 2131886180;
        public static final int cab_app_package_name = 2131886181;
        public static final int call_a_bike_family = 2131886182;
        public static final int call_a_bike_family_message = 2131886183;
        /**
         * Shares its value with the onboarding cancel ID, since both refer to one merged resource.
         */
        public static final int cancel = 2131886188;
        public static final int charging_percentage = 2131886198;
        public static final int default_map_bound_east = 2131886296;
        public static final int default_map_bound_north = 2131886297;
        public static final int default_map_bound_south = 2131886298;
        public static final int default_map_bound_west = 2131886299;
        public static final int error_no_internet_on_rent = 2131886318;
        public static final int go_to_play_store = 2131886329;
        public static final int search_address = 2131886503;
    }
}
