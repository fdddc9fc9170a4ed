package de.fenvonia.camerarent;

/**
 * String IDs resolve per locale at runtime.
 */
public final class R$string {
    public static final int not_valid_bike_number = 2131886463;
}
