package de.fenvonia.moremenu;

/**
 * Dimension ids for the more-menu layout; code reads sizes through them.
 */
public final class R$dimen {

public static final int height_menu_more_appbar = 2131165373;

public static final int height_menu_more_background = 2131165374;

public static final int margin_menu_more_items_bottom = 2131165399;

public static final int margin_menu_more_items_middle = 2131165400;

public static final int margin_menu_more_items_top = 2131165401;

public static final int margin_toolbar_small_text_space = 2131165404;

public static final int padding_horizontal_menu_more_items = 2131165662;

}
