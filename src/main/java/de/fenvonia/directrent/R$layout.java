package de.fenvonia.directrent;

/**
 * Layout ids this module inflates by name.
 */
public final class R$layout {

public static final int fragment_direct_rent = 2131558465;

public static final int view_huge_number = 2131558594;

}
