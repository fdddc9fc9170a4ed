package de.fenvonia.camerarent;

/**
 * View IDs looked up with findViewById. Renaming one here breaks the lookup unless the layout XML
 * changes too.
 */
public final class R$id {
    /**
     * The values in this class run consecutively in the 0x7F0B type range. Only their order
     * follows name sort, so never compare them numerically.
     */
    public static final int camera_rent_by_number = 2131361917;
    public static final int camera_rent_close = 2131361918;
    public static final int camera_rent_error_display = 2131361920;
    public static final int flashlight_toggle = 2131362084;
    public static final int view_camera_disabled = 2131362560;
    public static final int view_camera_preview = 2131362563;
}
