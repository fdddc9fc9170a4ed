// Stand-in for Google Play services' GroundOverlayOptions: only the type android-maps-utils links to (the app adds no overlays).
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
}
