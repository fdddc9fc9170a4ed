package de.fenvonia.core;

/**
 * Layout IDs for shared dialogs and views.
 */
public final class R$layout {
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
