package de.fenvonia.damages;

/**
 * Layout ids; each names a layout file this module inflates.
 */
public final class R$layout {

public static final int dropdown_menu_popup_item = 2131558459;

public static final int fragment_damage_report = 2131558464;

}
