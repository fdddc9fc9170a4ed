package de.fenvonia.directrent;

/**
 * View ids within this module's layouts.
 */
public final class R$id {

public static final int direct_rent_confirm = 2131362015;

public static final int direct_rent_digits = 2131362016;

public static final int direct_rent_keyboard = 2131362018;

public static final int direct_rent_top_bg = 2131362020;

}
