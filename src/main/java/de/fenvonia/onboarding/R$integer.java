package de.fenvonia.onboarding;

/**
 * Integer resource IDs; the constant names the resource, not its value, which must be read through
 * Resources.
 */
public final class R$integer {
    public static final int anim_long_duration = 2131427337;
}
