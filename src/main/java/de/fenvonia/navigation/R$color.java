package de.fenvonia.navigation;

/**
 * Color ids used by navigation views.
 */
public final class R$color {

public static final int primary_thin = 2131099923;

public static final int text_unselected_on_background_menu = 2131100301;

}
