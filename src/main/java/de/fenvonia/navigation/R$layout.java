package de.fenvonia.navigation;

/**
 * Layout ids for the navigation activity and fragment.
 */
public final class R$layout {

public static final int activity_navigation = 2131558428;

public static final int fragment_navigation = 2131558470;

}
