package de.fenvonia.moremenu;

/**
 * View ids for the more-menu screens. The toolbar value equals the damages module's, so both refer
 * to one shared id resource.
 */
public final class R$id {

public static final int item_complex_menu_list_container = 2131362147;

public static final int item_menu_list_button = 2131362148;

public static final int item_menu_list_icon = 2131362149;

public static final int item_menu_list_shadow = 2131362150;

public static final int item_menu_list_text = 2131362151;

public static final int menu_more_app_bar = 2131362215;

public static final int menu_more_app_bar_content = 2131362216;

public static final int menu_more_background = 2131362217;

public static final int menu_more_container = 2131362218;

public static final int menu_more_coordinator = 2131362219;

public static final int menu_more_disabled_background = 2131362220;

public static final int menu_more_greeting = 2131362221;

public static final int menu_more_header_title = 2131362222;

public static final int menu_more_list = 2131362223;

public static final int menu_more_name = 2131362224;

public static final int progress_view = 2131362352;

public static final int toolbar = 2131362503;

public static final int webview = 2131362580;

}
