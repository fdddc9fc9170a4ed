package de.fenvonia.search;

/**
 * Color resource IDs for map areas, pins and the bottom sheet. The value must be resolved through
 * the theme or context before use.
 */
public final class R$color {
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
