package de.fenvonia.setting;

/**
 * Layout resource IDs for the settings screen and its list and dropdown items.
 */
public final class R$layout {
    public static final int dropdown_menu_popup_item = 2131558459;
    public static final int fragment_settings = 2131558475;
    public static final int item_dropdown = 2131558489;
    public static final int item_simple_settings_list = 2131558497;
}
