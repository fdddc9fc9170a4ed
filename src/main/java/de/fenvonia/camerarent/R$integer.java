package de.fenvonia.camerarent;

/**
 * Integer resources. Read their values through Resources.getInteger, never from the ID itself.
 */
public final class R$integer {
    /**
     * This is an ID, not an animation duration.
     */
    public static final int anim_direct_rent_reveal = 2131427332;
}
