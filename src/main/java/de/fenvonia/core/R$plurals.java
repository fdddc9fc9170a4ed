package de.fenvonia.core;

/**
 * Plural IDs. Use Resources.getQuantityString with a count so the right plural form is chosen.
 */
public final class R$plurals {
    public static final int days = 2131755009;
    public static final int days_dative = 2131755010;
    public static final int days_since = 2131755011;
    public static final int hour = 2131755012;
    public static final int hour_since = 2131755013;
    public static final int minute = 2131755014;
    public static final int minute_since = 2131755015;
    public static final int second_since = 2131755018;
}
