package de.fenvonia.directrent;

/**
 * Color resource ids used by this module's views.
 */
public final class R$color {

public static final int camera_overlay_border_color = 2131099705;

public static final int qr_code_background_color = 2131099924;

}
