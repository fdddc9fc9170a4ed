package de.fenvonia.moremenu;

/**
 * Layout ids for the menu, its list items and the web view.
 */
public final class R$layout {

public static final int fragment_menu = 2131558467;

public static final int fragment_webview = 2131558479;

public static final int item_complex_menu_list = 2131558483;

public static final int item_footer_menu_list = 2131558491;

public static final int item_menu_list = 2131558494;

public static final int item_spacer = 2131558498;

}
