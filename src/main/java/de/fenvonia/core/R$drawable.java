package de.fenvonia.core;

/**
 * Drawable IDs for the error and refresh icons.
 */
public final class R$drawable {
    public static final int ic_error = 2131230879;
    public static final int ic_refresh = 2131230904;
}
