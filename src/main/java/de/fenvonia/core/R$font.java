package de.fenvonia.core;

/**
 * Font ID. Load it with ResourcesCompat.getFont.
 */
public final class R$font {
    public static final int app_font = 2131296256;
}
