// Stand-in for Google Play services' CustomCap: a polyline end drawn as a bitmap turned along the line.
package com.google.android.gms.maps.model;

public final class CustomCap extends Cap {
    final BitmapDescriptor bitmapDescriptor;

    public CustomCap(BitmapDescriptor bitmapDescriptor) {
        this.bitmapDescriptor = bitmapDescriptor;
    }
}
