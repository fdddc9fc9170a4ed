package de.fenvonia.contract;

/**
 * Drawable IDs share the 0x7F08 type range with other modules' drawables.
 */
public final class R$drawable {
    public static final int ic_bike = 2131230864;
    public static final int ic_contract = 2131230872;
    public static final int ic_unlock = 2131230910;
}
