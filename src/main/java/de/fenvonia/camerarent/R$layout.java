package de.fenvonia.camerarent;

/**
 * Layout resource inflated for the camera rent screen.
 */
public final class R$layout {
    public static final int fragment_camera_rent = 2131558461;
}
