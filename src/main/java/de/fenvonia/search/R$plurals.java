package de.fenvonia.search;

/**
 * Plural resource ID; pass the count so the correct quantity form is picked.
 */
public final class R$plurals {
    public static final int bottom_sheet_detail_bike_size = 2131755008;
}
