package de.fenvonia.directrent;

/**
 * String ids for the booking confirmation texts.
 */
public final class R$string {

public static final int book_action = 2131886140;

public static final int book_confirm_message = 2131886141;

public static final int booking = 2131886155;

public static final int cancel = 2131886188;

}
