package de.fenvonia.contract;

/**
 * Color IDs. Resolve them with ContextCompat.getColor so the current theme and night mode apply.
 */
public final class R$color {
    public static final int neutral_40 = 2131099884;
    public static final int text_on_background_primary = 2131100294;
}
