package de.fenvonia.navigation;

/**
 * View ids for the navigation container and its tabs; tab ids are matched against selected menu
 * items.
 */
public final class R$id {

public static final int background_disabled_container = 2131361889;

public static final int fragment_container = 2131362091;

public static final int icon = 2131362132;

public static final int navigation_bookings = 2131362275;

public static final int navigation_container = 2131362276;

public static final int navigation_damages = 2131362277;

public static final int navigation_more = 2131362281;

public static final int navigation_rent = 2131362282;

public static final int navigation_search = 2131362284;

public static final int text = 2131362475;

}
