package de.fenvonia.camerarent;

public final class R {
    /**
     * Resource IDs for this module. The values must match the IDs that res/values/public.xml fixes,
     * so the two change only together.
     */
    public static final class drawable {
        /**
         * Android IDs pack package, type and entry as 0xPPTTEEEE. For example, 2131230880 is
         * 0x7F0800A0: package 0x7F, type 0x08, entry 0xA0.
         */
        public static final int ic_flashlight = 2131230880;
        public static final int ic_flashlight_off = 2131230881;
    }

    /**
     * View IDs looked up with findViewById. Renaming one here breaks the lookup unless the layout XML
     * changes too.
     */
    public static final class id {
        /**
         * The values in this class lie in the 0x7F0B type range and rise in name order, with gaps
         * where other modules' IDs sit; never compare them numerically.
         */
        public static final int camera_rent_by_number = 2131361917;
        public static final int camera_rent_close = 2131361918;
        public static final int camera_rent_error_display = 2131361920;
        public static final int flashlight_toggle = 2131362084;
        public static final int view_camera_disabled = 2131362560;
        public static final int view_camera_preview = 2131362563;
    }

    /**
     * Integer resources. Read their values through Resources.getInteger, never from the ID itself.
     */
    public static final class integer {
        /**
         * This is an ID, not an animation duration.
         */
        public static final int anim_direct_rent_reveal = 2131427332;
    }

    /**
     * Layout resource inflated for the camera rent screen.
     */
    public static final class layout {
        public static final int fragment_camera_rent = 2131558461;
    }

    /**
     * String IDs resolve per locale at runtime.
     */
    public static final class string {
        public static final int not_valid_bike_number = 2131886463;
    }

    /**
     * The underscore stands for the dot in the XML style name.
     */
    public static final class style {
        public static final int AppTheme_FullScreenDialog_NoAnimations = 2131951643;
    }
}
